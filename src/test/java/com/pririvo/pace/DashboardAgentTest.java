/*
 * Robolectric tests of Dashboard_Agent's toolbar, drawer, attendance marking and Home screen, run
 * against the fake service's data after login. A login lands on Home when today's attendance is
 * already marked and on MyAttandance otherwise; several tests rely on agent2 being marked and
 * agent1 not. The toolbar views are read through Dashboard_Agent's static fields such as
 * sMenuButton and sBackButton, and the drawer is checked after drawFrames. Attendance tests submit
 * the day list and answer the confirmation dialog through clickConfirmation, then read the rows
 * written to the service's "attendance" table.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardAgentTest extends AppTestBase {



	@Test
	public void toolbarShowsTheUserAndItsButtonsWork() {
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		waitForScreen(dashboard, Home_Screen_Fragment.class);

		assertEquals("Priya Shah", ((TextView) dashboard.findViewById(R.id.EmpName)).getText().toString());
		// The badge shows the initials of the employee name, so "Priya Shah" gives "PS".
		assertEquals("PS", ((TextView) dashboard.findViewById(R.id.alphabetImage)).getText().toString());
		assertEquals("Online", Dashboard_Agent.sOnlineOffline.getText().toString());
		assertEquals(View.VISIBLE, Dashboard_Agent.sMenuButton.getVisibility());
		assertEquals(View.GONE, Dashboard_Agent.sBackButton.getVisibility());

		Dashboard_Agent.sMenuButton.performClick();
		drawFrames(dashboard);
		assertTrue(dashboard.drawerLayout.isDrawerOpen(Gravity.LEFT));

		// FAQ is put in the container directly rather than through the drawer; any screen other
		// than Home shows the toolbar's back button, and tapping the logo returns to Home.
		dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new FAQ()).commit();
		waitForScreen(dashboard, FAQ.class);
		assertEquals(View.VISIBLE, Dashboard_Agent.sBackButton.getVisibility());
		((ImageView) dashboard.findViewById(R.id.logo)).performClick();
		waitForScreen(dashboard, Home_Screen_Fragment.class);
	}

	@Test
	public void drawerRowsOpenTheirScreensAndLogoutClearsTheUser() throws Exception {
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		RecyclerView menu = dashboard.findViewById(R.id.recyclerView);
		assertEquals(4, menu.getAdapter().getItemCount());
		TextView firstTitle = menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rowText);
		assertEquals("Home", firstTitle.getText().toString());

		// screens and rows are parallel arrays: drawer row 1 opens Incentive_Calculator, row 2 FAQ
		// and row 0 Home, and each tap must also close the drawer.
		Class<?>[] screens = { Incentive_Calculator.class, FAQ.class, Home_Screen_Fragment.class };
		int[] rows = { 1, 2, 0 };
		for (int i = 0; i < rows.length; i++) {
			menu.findViewHolderForAdapterPosition(rows[i]).itemView.performClick();
			waitForScreen(dashboard, screens[i]);
			drawFrames(dashboard);
			assertFalse(dashboard.drawerLayout.isDrawerOpen(Gravity.LEFT));
		}

		// Row 3 logs out: the next activity is Login, the dashboard is finishing, and the local
		// user table is empty.
		menu.findViewHolderForAdapterPosition(3).itemView.performClick();
		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
		assertEquals(0, new DBHelperJLL(dashboard).open().getUser().getCount());
	}

	@Test
	public void backWithTheDrawerOpenClosesTheDrawer() {
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		Dashboard_Agent.sMenuButton.performClick();
		drawFrames(dashboard);

		// With the drawer open, back only closes the drawer; the activity must not finish.
		dashboard.onBackPressed();
		drawFrames(dashboard);
		assertFalse(dashboard.drawerLayout.isDrawerOpen(Gravity.LEFT));
		assertFalse(dashboard.isFinishing());
	}

	@Test
	public void theToolbarBackLeavesAScreenOpenedFromTheDrawer() {
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		RecyclerView menu = dashboard.findViewById(R.id.recyclerView);
		menu.findViewHolderForAdapterPosition(1).itemView.performClick();
		waitForScreen(dashboard, Incentive_Calculator.class);

		Dashboard_Agent.sBackButton.performClick();
		waitForScreen(dashboard, Home_Screen_Fragment.class);
	}

	@Test
	public void todaysAttendanceOpensHomeAndAnEarlierOneOpensMyAttandance() {
		// agent2 has today's attendance and lands on Home, while agent1's last mark is from an
		// earlier day and lands on MyAttandance.
		Dashboard_Agent marked = login("agent2", "agent2pass");
		waitForScreen(marked, Home_Screen_Fragment.class);

		Dashboard_Agent unmarked = login("agent1", "agent1pass");
		waitForScreen(unmarked, MyAttandance.class);
	}

	@Test
	public void offlineTheDashboardOpensHomeWithoutAskingTheService() {
		// agent1 would normally land on MyAttandance; logging in first and then going offline
		// shows that the offline dashboard skips the attendance check and opens Home.
		login("agent1", "agent1pass");
		setOnline(false);
		Dashboard_Agent offline = org.robolectric.Robolectric.setupActivity(Dashboard_Agent.class);

		waitForScreen(offline, Home_Screen_Fragment.class);
		assertEquals("Offline", Dashboard_Agent.sOnlineOffline.getText().toString());
	}

	@Test
	public void markingAttendanceRecordsTheUnmarkedDaysThenHomeOpens() {
		Dashboard_Agent dashboard = login("agent1", "agent1pass");
		waitForScreen(dashboard, MyAttandance.class);
		LinearLayout days = dashboard.findViewById(R.id.attendanceLayout);
		waitUntil(() -> days.getChildCount() > 0);
		LocalDate today = LocalDate.now();
		// Day rows are listed newest first at even indexes, with a line at each odd index between
		// them.
		assertEquals(today.toString(), dayText(days, 0));
		assertEquals(today.minusDays(1).toString(), dayText(days, 2));
		assertEquals(today.minusDays(2).toString(), dayText(days, 4));
		// The layout holds 7 children: three day rows, a line after each (3 × 2 = 6), and the
		// Submit button as the seventh.
		assertEquals(7, days.getChildCount());  // three days, their lines, the Submit button

		((RadioButton) days.findViewById(20000)).setChecked(true);
		// Child 6 is the last of the seven, the Submit button.
		View submit = days.getChildAt(6);

		submit.performClick();
		// Declining the confirmation must write nothing for today.
		clickConfirmation(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(service.data.rows("attendance", r -> r.get("LOGIN_ID").equals("agent1")
				&& r.get("DATE").equals(today.toString())).isEmpty());

		submit.performClick();
		clickConfirmation(AlertDialog.BUTTON_POSITIVE);
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		assertTrue(ShadowToast.showedToast("Attendance mark successfully"));
		Map<String, String> mark = service.data.rows("attendance", r -> r.get("LOGIN_ID").equals("agent1")
				&& r.get("DATE").equals(today.toString())).get(0);
		assertEquals("Present", mark.get("TYPE"));
		// The earlier day that was not set to present in this test is stored as Absent in the same
		// submit.
		assertEquals("Absent", service.data.rows("attendance", r -> r.get("LOGIN_ID").equals("agent1")
				&& r.get("DATE").equals(today.minusDays(1).toString())).get(0).get("TYPE"));

		// Once today is marked, a fresh login for agent1 lands on Home instead of MyAttandance.
		Dashboard_Agent again = login("agent1", "agent1pass");
		waitForScreen(again, Home_Screen_Fragment.class);
	}

	@Test
	public void homeShowsTheBannerAndTheOpenTrainingsAndItsTilesOpenTheirScreens() {
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		WebView banner = dashboard.findViewById(R.id.bannerView);
		// The banner is loaded from the service's answer, so the test waits for the WebView to
		// receive data before reading it.
		waitUntil(() -> shadowOf(banner).getLastLoadData() != null);

		assertTrue(shadowOf(banner).getLastLoadData().data.contains("Skyline Towers launch"));
		assertTrue(ShadowToast.showedToast("2 Training Available"));

		// tiles and screens are parallel arrays; each tile's screen must appear and finish loading
		// before going back to Home for the next tile.
		int[] tiles = { R.id.MyLeadsLayout, R.id.MyClaimsLayout, R.id.myDevelopmentLayout, R.id.MyIncentivesLayout };
		Class<?>[] screens = { Dashboard_Fragment.class, My_Expense_Listing.class, My_Development_MenuScreen.class,
				Brokerage_Calculator.class };
		for (int i = 0; i < tiles.length; i++) {
			dashboard.findViewById(tiles[i]).performClick();
			waitForScreen(dashboard, screens[i]);
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());  // the screen has loaded
			dashboard.getSupportFragmentManager().popBackStack();
			waitForScreen(dashboard, Home_Screen_Fragment.class);
		}
	}

	@Test
	public void theDashboardStartsTheSync() {
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		Intent sync = shadowOf(dashboard.getApplication()).getNextStartedService();
		assertNotNull(sync);
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
	}

	@Test
	public void theToolbarAndDrawerAreSetUpAgainWhenTheScreenIsRecreated() {
		login("agent2", "agent2pass");
		// The activity is rebuilt by the controller after the login, so recreate() gives a new
		// Dashboard_Agent; the test expects the static sMenuButton to open the recreated
		// activity's drawer, which means the toolbar and drawer are set up again.
		ActivityController<Dashboard_Agent> controller = Robolectric.buildActivity(Dashboard_Agent.class).setup();
		waitForScreen(controller.get(), Home_Screen_Fragment.class);

		Dashboard_Agent recreated = controller.recreate().get();
		assertEquals(4, ((RecyclerView) recreated.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		Dashboard_Agent.sMenuButton.performClick();
		drawFrames(recreated);
		assertTrue(recreated.drawerLayout.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void aUserWhoNeverMarkedAttendanceGetsTheSevenDaysToMark() {
		// Removing every agent1 row from the "attendance" table leaves no last mark at all.
		service.data.table("attendance").removeIf(r -> r.get("LOGIN_ID").equals("agent1"));
		Dashboard_Agent dashboard = login("agent1", "agent1pass");
		waitForScreen(dashboard, MyAttandance.class);
		LinearLayout days = dashboard.findViewById(R.id.attendanceLayout);
		// Fifteen children are the seven days, a line after each (7 × 2 = 14) and the Submit
		// button.
		waitUntil(() -> days.getChildCount() == 15);  // seven days, their lines, the Submit button
		// Row 12 is the seventh day row (index 6 × 2), so it shows today minus six days.
		assertEquals(LocalDate.now().minusDays(6).toString(), dayText(days, 12));
	}

	@Test
	public void whenTheLastAttendanceCannotBeReadHomeOpensWithAMessage() {
		Dashboard_Agent unmarked = login("agent1", "agent1pass");
		waitForScreen(unmarked, MyAttandance.class);
		LinearLayout days = unmarked.findViewById(R.id.attendanceLayout);
		waitUntil(() -> days.getChildCount() > 0);
		// The day list is already shown on unmarked, so only the following requests fail.
		service.stop();

		// A fresh dashboard cannot read agent1's last attendance and opens Home with the error
		// toast instead of MyAttandance.
		Dashboard_Agent dashboard = Robolectric.setupActivity(Dashboard_Agent.class);
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		assertTrue(ShadowToast.showedToast("Oops, something went wrong!"));

		// The toasts are cleared so that the next check can only pass on a toast shown by the
		// second case.
		ShadowToast.reset();
		// Showing MyAttandance again on the first activity also fails to load, and it falls back
		// to Home with the same toast.
		unmarked.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new MyAttandance()).commit();
		waitForScreen(unmarked, Home_Screen_Fragment.class);
		assertTrue(ShadowToast.showedToast("Oops, something went wrong!"));
	}

	@Test
	public void aMarkThatFailsTellsTheUserAndKeepsTheDays() {
		Dashboard_Agent dashboard = login("agent1", "agent1pass");
		waitForScreen(dashboard, MyAttandance.class);
		LinearLayout days = dashboard.findViewById(R.id.attendanceLayout);
		waitUntil(() -> days.getChildCount() > 0);
		service.stop();

		// Child 6 is the Submit button of the three-day layout; the mark fails because the service
		// is stopped.
		days.getChildAt(6).performClick();
		clickConfirmation(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> ShadowToast.showedToast("Oops, something went wrong!"));
		// After the failure the day list stays on screen rather than moving to Home.
		assertTrue(shown(dashboard) instanceof MyAttandance);
	}

	private static String dayText(LinearLayout days, int row) {
		// The date is the first child of a day row.
		return ((TextView) ((ViewGroup) days.getChildAt(row)).getChildAt(0)).getText().toString();
	}

	/**
	 * Checks the latest alert is the attendance confirmation, taps the given button, then idles
	 * the main looper so the work started by the tap runs before the caller's assertions.
	 */
	private static void clickConfirmation(int which) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to mark attendance?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
