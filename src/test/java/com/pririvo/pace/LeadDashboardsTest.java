/*
 * Tests of the lead dashboards for agents, managers and admins, the lead lists and drill-downs
 * they open, and the to-do lists, run against the fake service's data. myLeads logs in with the
 * user name plus "pass" and taps My Leads; open and back move to a screen and return once its
 * "please wait." dialog is gone. Screens are read through small helpers: counts for the six
 * dashboard numbers, texts for the joined text of a view tree, rows for the entry rows of a week
 * list, and countsByName for sums per employee or city. Several tests stop the service after a
 * successful load to check that a failed reload shows a toast and no earlier data.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The lead dashboards, lead lists and to-do lists, reached from Home's My Leads tile. */
@RunWith(RobolectricTestRunner.class)
public class LeadDashboardsTest extends AppTestBase {
	/**
	 * Text colours that the assertions compare with getCurrentTextColor.
	 */
	static final int RED = Color.parseColor("#B20000"), ORANGE = Color.parseColor("#DC5625"),
			GREEN = Color.parseColor("#228B22");

	@Test
	public void agentAndManagerDashboardsShowTheCountsColoursLastActivityAndTheirTilesOpen() {
		Dashboard_Agent agent = myLeads("agent2", Dashboard_Fragment.class);
		waitUntil(() -> agent.findViewById(R.id.lastActivityLayout).getVisibility() == View.VISIBLE);
		// counts gives the numbers in the order leads, face to face, site visit, final
		// negotiation, closure, to-do.
		assertEquals("2 1 1 1 0 2", counts(agent));
		assertEquals(View.VISIBLE, agent.findViewById(R.id.leadsStar).getVisibility());
		assertEquals(ORANGE, colour(agent, R.id.f2fCount));
		assertEquals(GREEN, colour(agent, R.id.SVName));
		assertEquals(RED, colour(agent, R.id.DNCount));
		// The "Last Activity " label is removed so that only the lead name, the activity, its date
		// and the daily call average are compared.
		assertEquals("Arvind Shetty Call " + LocalDate.now().minusDays(2) + " Daily Call Average: 0.1",
				texts(agent.findViewById(R.id.lastActivityLayout)).replace("Last Activity ", ""));
		// tiles and modes are parallel arrays; both a bucket's layout and its name view open the
		// same list, for example f2fName opens "f2f".
		int[] tiles = { R.id.LeadsLayout, R.id.facetofaceLayout, R.id.f2fName, R.id.SVLayout, R.id.SVName,
				R.id.DNLayout, R.id.DNName, R.id.ClosureLayout, R.id.closureName };
		String[] modes = { "patchout", "f2f", "f2f", "sv", "sv", "DN", "DN", "Closure", "Closure" };
		for (int i = 0; i < tiles.length; i++)
			assertEquals(modes[i], open(agent, tiles[i], Leads_Listing_Fragment.class).getString("Mode"));
		assertEquals("TODO", open(agent, R.id.TodoLayout, To_Do_Listing.class).getString("Mode"));
		open(agent, R.id.createLeadLayout, Create_Lead_Fragment.class);
		open(agent, R.id.searchLayout, Search_Fragment.class);

		// A non-agent's tiles open Dashboard_Drilldown_Not_Agent, and there the site-visit mode is
		// "SV" rather than the agent's "sv".
		Dashboard_Agent manager = myLeads("team1", Dashboard_Fragment.class);
		waitUntil(() -> manager.findViewById(R.id.lastActivityLayout).getVisibility() == View.VISIBLE);
		assertEquals("1 1 1 0 1 1", counts(manager));
		assertEquals(View.GONE, manager.findViewById(R.id.leadsStar).getVisibility());
		assertEquals(GREEN, colour(manager, R.id.f2fCount));
		assertEquals(ORANGE, colour(manager, R.id.SVCount));
		int[] managerTiles = { R.id.LeadsLayout, R.id.facetofaceLayout, R.id.SVLayout, R.id.DNLayout, R.id.ClosureLayout };
		String[] managerModes = { "patchout", "f2f", "SV", "DN", "Closure" };
		for (int i = 0; i < managerTiles.length; i++)
			assertEquals(managerModes[i], open(manager, managerTiles[i], Dashboard_Drilldown_Not_Agent.class).getString("Mode"));
		open(manager, R.id.TodoLayout, To_Do_Screen_NotAgent.class);
	}

	@Test
	public void adminDashboardHasARowPerCityAndATotalAndACountOpensTheDrillDownOfItsCityAndBucket() {
		Dashboard_Agent admin = myLeads("admin1", Dashboard_Admin.class);
		ListView rows = admin.findViewById(R.id.AdminList);
		waitUntil(() -> rows.getChildCount() == 4);
		// Each row's last number is the sum of its five buckets (Mumbai: 5 + 3 + 2 + 2 + 1 = 13),
		// and the Total row adds up each column over the three cities (leads: 1 + 5 + 1 = 7,
		// totals: 4 + 13 + 3 = 20).
		assertEquals("Bangalore 1 1 1 0 1 4", texts(rows.getChildAt(0)));
		assertEquals("Mumbai 5 3 2 2 1 13", texts(rows.getChildAt(1)));
		assertEquals("Pune 1 1 0 1 0 3", texts(rows.getChildAt(2)));
		assertEquals("Total 7 5 3 3 2 20", texts(rows.getChildAt(3)));

		// cells and modes are parallel arrays; row 2 is Pune, so each cell must open its own
		// bucket with Location Pune.
		int[] cells = { R.id.POutTV, R.id.F2FTV, R.id.SVTV, R.id.FNTV, R.id.ClosureTV };
		String[] modes = { "patchout", "f2f", "sv", "DN", "Closure" };
		for (int i = 0; i < cells.length; i++) {
			// The list is looked up again on each pass because going back shows the admin
			// dashboard anew.
			ListView list = admin.findViewById(R.id.AdminList);
			waitUntil(() -> list.getChildCount() == 4);
			list.getChildAt(2).findViewById(cells[i]).performClick();
			Bundle args = shownAfter(admin, Dashboard_Drilldown_Not_Agent.class).getArguments();
			assertEquals(modes[i] + " Pune", args.getString("Mode") + " " + args.getString("Location"));
			back(admin, Dashboard_Admin.class);
		}
		ListView list = admin.findViewById(R.id.AdminList);
		waitUntil(() -> list.getChildCount() == 4);
		// The Total row has no single city, so tapping its cell must leave Dashboard_Admin on
		// screen.
		list.getChildAt(3).findViewById(R.id.POutTV).performClick();  // the Total row opens nothing
		waitUntil(() -> true);
		assertTrue(shown(admin) instanceof Dashboard_Admin);
	}

	@Test
	public void drillDownCountsTheBucketByWeekPerEmployeeForAManagerAndPerCityForAnAdmin() {
		Dashboard_Agent manager = myLeads("lead1", Dashboard_Fragment.class);
		manager.findViewById(R.id.LeadsLayout).performClick();
		shownAfter(manager, Dashboard_Drilldown_Not_Agent.class);
		// Across all weeks Ravi Kumar has 3 leads and Priya Shah 2, so the manager's five leads
		// are split by employee.
		assertEquals("{Priya Shah=2, Ravi Kumar=3}", countsByName(manager).toString());
		assertEquals("Leads", text(manager, R.id.activity));

		Dashboard_Agent admin = myLeads("admin1", Dashboard_Admin.class);
		ListView rows = admin.findViewById(R.id.AdminList);
		waitUntil(() -> rows.getChildCount() == 4);
		// Row 1 is Mumbai and SVTV its site-visit cell; the drill-down's {Mumbai=2} matches that
		// row's site-visit count of 2.
		rows.getChildAt(1).findViewById(R.id.SVTV).performClick();
		shownAfter(admin, Dashboard_Drilldown_Not_Agent.class);
		assertEquals("{Mumbai=2}", countsByName(admin).toString());
		assertEquals("Site Visit", text(admin, R.id.activity));
	}

	@Test
	public void agentLeadListShowsTheBucketByWeekWithTheTotalAndALeadOpensItsScreen() {
		Dashboard_Agent agent = myLeads("agent2", Dashboard_Fragment.class);
		agent.findViewById(R.id.LeadsLayout).performClick();
		shownAfter(agent, Leads_Listing_Fragment.class);
		ListView weeks = agent.findViewById(R.id.LeadsList);
		waitUntil(() -> weeks.getChildCount() > 0);
		assertEquals("2", text(agent, R.id.count));
		// The newest week comes first and carries the highest number, equal to the count of weeks
		// in the list.
		assertEquals("Week " + weeks.getCount(), texts(weeks.getChildAt(0).findViewById(R.id.weekHeading)));
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH);
		List<View> leads = rows(weeks);
		assertEquals(LocalDate.now().format(shown) + " Manoj Tiwari", texts(leads.get(0)));
		assertEquals(LocalDate.now().minusDays(2).format(shown) + " Arvind Shetty", texts(leads.get(1)));
		// Today's lead is shown in red and the lead from two days ago in black.
		assertEquals(RED, ((TextView) ((ViewGroup) leads.get(0)).getChildAt(1)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) ((ViewGroup) leads.get(1)).getChildAt(1)).getCurrentTextColor());

		View week = weeks.getChildAt(0);
		// Tapping a week heading hides its rows, and a second tap shows them again.
		week.findViewById(R.id.weekHeading).performClick();
		assertEquals(View.GONE, week.findViewById(R.id.RowLayout).getVisibility());
		week.findViewById(R.id.weekHeading).performClick();
		assertEquals(View.VISIBLE, week.findViewById(R.id.RowLayout).getVisibility());

		// A lead in the all-leads list opens Lead_Fragment, while a final-negotiation lead below
		// opens MyActionable.
		leads.get(0).performClick();
		Fragment lead = shownAfter(agent, Lead_Fragment.class);
		assertEquals("1009 patchout", lead.getArguments().getString("LeadId") + " " + lead.getArguments().getString("Mode"));

		back(agent, Leads_Listing_Fragment.class);
		back(agent, Dashboard_Fragment.class);
		agent.findViewById(R.id.DNLayout).performClick();
		shownAfter(agent, Leads_Listing_Fragment.class);
		ListView dn = agent.findViewById(R.id.LeadsList);
		waitUntil(() -> dn.getChildCount() > 0);
		rows(dn).get(0).performClick();
		Fragment actionable = shownAfter(agent, MyActionable.class);
		assertEquals("1012 DN", actionable.getArguments().getString("LeadId") + " " + actionable.getArguments().getString("Mode"));

		back(agent, Leads_Listing_Fragment.class);
		back(agent, Dashboard_Fragment.class);
		agent.findViewById(R.id.ClosureLayout).performClick();
		shownAfter(agent, Leads_Listing_Fragment.class);
		// The count is only trusted once the loading dialog is gone, since the closure bucket is
		// empty and the list gets no adapter.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0", text(agent, R.id.count));
		assertNull(((ListView) agent.findViewById(R.id.LeadsList)).getAdapter());
	}

	@Test
	public void aLeadListThatFailsToLoadSaysSoAndShowsNoEarlierLeads() {
		Dashboard_Agent agent = myLeads("agent2", Dashboard_Fragment.class);
		agent.findViewById(R.id.LeadsLayout).performClick();
		shownAfter(agent, Leads_Listing_Fragment.class);
		ListView weeks = agent.findViewById(R.id.LeadsList);
		waitUntil(() -> weeks.getChildCount() > 0);
		rows(weeks).get(0).performClick();
		shownAfter(agent, Lead_Fragment.class);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Going back to the list reloads it; with the service stopped the reload fails.
		service.stop();
		agent.getSupportFragmentManager().popBackStack();
		shownAfter(agent, Leads_Listing_Fragment.class);
		// The count text is empty until the reload has finished, so the test waits for it to be
		// filled.
		waitUntil(() -> text(agent, R.id.count).length() > 0);
		assertEquals("0", text(agent, R.id.count));
		assertNull(((ListView) agent.findViewById(R.id.LeadsList)).getAdapter());
		assertTrue(ShadowToast.showedToast("Oops, something went wrong!"));
	}

	@Test
	public void agentToDoListsTodaysMeetingsWithTheCountAndARowOpensMyActionableInTodoMode() {
		Dashboard_Agent agent = myLeads("agent2", Dashboard_Fragment.class);
		agent.findViewById(R.id.TodoLayout).performClick();
		shownAfter(agent, To_Do_Listing.class);
		ListView todo = agent.findViewById(R.id.ToDoList);
		waitUntil(() -> todo.getChildCount() == 2);
		assertEquals("2", text(agent, R.id.count));
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM"));
		// Rows read date as dd/MM, meeting type and lead name; Kavita Joshi's site visit is first.
		assertEquals(today + " Site Visit Kavita Joshi", texts(todo.getChildAt(0)));
		assertEquals(today + " Call Arvind Shetty", texts(todo.getChildAt(1)));

		shadowOf(todo).performItemClick(0);
		Bundle args = shownAfter(agent, MyActionable.class).getArguments();
		assertEquals("1010 18 TODO", args.getString("LeadId") + " " + args.getString("ID") + " " + args.getString("Mode"));

		// agent4 has no meetings today, so the toast shows and the count is "0".
		Dashboard_Agent none = myLeads("agent4", Dashboard_Fragment.class);
		none.findViewById(R.id.TodoLayout).performClick();
		shownAfter(none, To_Do_Listing.class);
		waitUntil(() -> ShadowToast.showedToast("No To Do found!"));
		assertEquals("0", text(none, R.id.count));
	}

	@Test
	public void managerToDoCountsTodaysMeetingsPerAgentAndTypeByWeek() {
		Dashboard_Agent manager = myLeads("lead1", Dashboard_Fragment.class);
		manager.findViewById(R.id.TodoLayout).performClick();
		shownAfter(manager, To_Do_Screen_NotAgent.class);
		ListView weeks = manager.findViewById(R.id.SearchList);
		waitUntil(() -> weeks.getChildCount() == 1);
		String today = LocalDate.now().toString();
		List<String> entries = new ArrayList<>();
		for (View row : rows(weeks))
			entries.add(texts(row));
		// Each entry is date, employee, count and meeting type, one per employee and type.
		assertEquals(List.of(today + " Ravi Kumar 1 Face to Face", today + " Ravi Kumar 1 Final Negotiation",
				today + " Priya Shah 1 Call", today + " Priya Shah 1 Site Visit"), entries);

		Dashboard_Agent none = myLeads("lead2", Dashboard_Fragment.class);
		none.findViewById(R.id.TodoLayout).performClick();
		shownAfter(none, To_Do_Screen_NotAgent.class);
		waitUntil(() -> ShadowToast.showedToast("No To Do found!"));
	}

	@Test
	public void adminToDoCountsTodaysMeetingsPerCity() {
		Dashboard_Agent admin = myLeads("admin1", Dashboard_Admin.class);
		admin.findViewById(R.id.TodoLayout).performClick();
		shownAfter(admin, To_Do_Screen_NotAgent.class);
		ListView weeks = admin.findViewById(R.id.SearchList);
		waitUntil(() -> weeks.getChildCount() == 1);
		List<String> entries = new ArrayList<>();
		for (View row : rows(weeks))
			entries.add(texts(row));
		String today = LocalDate.now().toString();
		// For an admin each entry is a city instead of an employee, and Mumbai has one entry per
		// meeting type.
		assertEquals(List.of(today + " Bangalore 1 Final Negotiation", today + " Mumbai 1 Call", today + " Mumbai 1 Face to Face",
				today + " Mumbai 1 Site Visit", today + " Mumbai 1 Final Negotiation"), entries);
	}

	/** Logs in, waits for Home and taps its My Leads tile. */
	private static Dashboard_Agent myLeads(String user, Class<? extends Fragment> dashboard) {
		Dashboard_Agent home = login(user, user + "pass");
		shownAfter(home, Home_Screen_Fragment.class);
		home.findViewById(R.id.MyLeadsLayout).performClick();
		shownAfter(home, dashboard);
		return home;
	}


	/**
	 * Waits for the given screen and returns the fragment then shown.
	 */
	private static Fragment shownAfter(Dashboard_Agent d, Class<? extends Fragment> screen) {
		waitForScreen(d, screen);
		return shown(d);
	}

	/** Goes back once the shown screen has loaded (its "please wait." dialog is gone). */
	private static void back(Dashboard_Agent d, Class<? extends Fragment> screen) {
		// Leaving while the screen is still loading would race its answer, so the test waits for
		// the dialog to close first.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		d.getSupportFragmentManager().popBackStack();
		shownAfter(d, screen);
	}

	/** Taps a tile of the dashboard, returns the arguments of the screen it opens, and goes back. */
	private static Bundle open(Dashboard_Agent d, int tile, Class<? extends Fragment> screen) {
		// The arguments are read before going back, because back always returns to
		// Dashboard_Fragment.
		d.findViewById(tile).performClick();
		Bundle args = shownAfter(d, screen).getArguments();
		back(d, Dashboard_Fragment.class);
		return args;
	}

	private static String counts(Dashboard_Agent d) {
		int[] ids = { R.id.leadsCount, R.id.f2fCount, R.id.SVCount, R.id.DNCount, R.id.ClosureCount, R.id.TODOCount };
		StringBuilder b = new StringBuilder();
		// A space goes before every number except the first, giving for example "2 1 1 1 0 2".
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(text(d, id));
		return b.toString();
	}

	private static String text(Dashboard_Agent d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static int colour(Dashboard_Agent d, int id) {
		return ((TextView) d.findViewById(id)).getCurrentTextColor();
	}

	/** The texts of the view's TextViews, in order, joined by spaces. */
	private static String texts(View v) {
		// A TextView gives its own text; a ViewGroup joins its children's texts depth first; any
		// other view gives "".
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				// An empty child text adds no space, so an empty TextView between two others does
				// not leave a double space.
				b.append(b.length() > 0 && !t.isEmpty() ? " " : "").append(t);
			}
		return b.toString();
	}

	/** The entry rows of every week of the list, newest first (separators left out). */
	private static List<View> rows(ListView weeks) {
		// Each list child is one week; only its RowLayout's ViewGroup children are entry rows.
		List<View> rows = new ArrayList<>();
		for (int w = 0; w < weeks.getChildCount(); w++) {
			ViewGroup week = weeks.getChildAt(w).findViewById(R.id.RowLayout);
			for (int i = 0; i < week.getChildCount(); i++)
				if (week.getChildAt(i) instanceof ViewGroup)
					rows.add(week.getChildAt(i));
		}
		return rows;
	}

	/** A drill-down's lead counts summed over its weeks, by the name (employee or city) of each row. */
	private static Map<String, Integer> countsByName(Dashboard_Agent d) {
		ListView weeks = d.findViewById(R.id.LeadsList);
		waitUntil(() -> weeks.getChildCount() > 0);
		// TreeMap sorts the names, which is why Priya Shah comes before Ravi Kumar in the printed
		// map.
		Map<String, Integer> counts = new TreeMap<>();
		for (View row : rows(weeks)) {
			ViewGroup cells = (ViewGroup) row;
			// Child 1 of a row is the name and child 2 its count; merge adds the counts when a
			// name appears in more than one week.
			counts.merge(((TextView) cells.getChildAt(1)).getText().toString(),
					Integer.parseInt(((TextView) cells.getChildAt(2)).getText().toString()), Integer::sum);
		}
		return counts;
	}

	@Test
	public void aDashboardReplyWithAnEmptyValueStillShowsTheRestOfTheDashboard() {
		Dashboard_Agent agent = login("agent2", "agent2pass");
		shownAfter(agent, Home_Screen_Fragment.class);
		// The employee name is blanked in the service data, so the dashboard reply carries an
		// empty value.
		service.data.find("users", "LOGIN_ID", "agent2").put("EMP_NAME", "");
		agent.findViewById(R.id.MyLeadsLayout).performClick();
		shownAfter(agent, Dashboard_Fragment.class);
		waitUntil(() -> agent.findViewById(R.id.lastActivityLayout).getVisibility() == View.VISIBLE);
		assertEquals("2 1 1 1 0 2", counts(agent));
		assertEquals(View.VISIBLE, agent.findViewById(R.id.leadsStar).getVisibility());
	}

	@Test
	public void anAdminDashboardThatCannotLoadSaysSoInsteadOfShowingTheEarlierRows() {
		Dashboard_Agent admin = myLeads("admin1", Dashboard_Admin.class);
		ListView rows = admin.findViewById(R.id.AdminList);
		waitUntil(() -> rows.getChildCount() == 4);
		// The admin dashboard has loaded once; the stop comes after returning to Home, so only the
		// reload fails.
		back(admin, Home_Screen_Fragment.class);
		service.stop();

		admin.findViewById(R.id.MyLeadsLayout).performClick();
		shownAfter(admin, Dashboard_Admin.class);
		waitUntil(() -> ShadowToast.showedToast("Oops, something went wrong!"));
		// The failed reload leaves AdminList with no adapter rather than the four earlier rows.
		assertNull(((ListView) admin.findViewById(R.id.AdminList)).getAdapter());
	}

	@Test
	public void aToDoListThatCannotLoadSaysSoInsteadOfShowingTheEarlierList() {
		Dashboard_Agent agent = myLeads("agent2", Dashboard_Fragment.class);
		agent.findViewById(R.id.TodoLayout).performClick();
		shownAfter(agent, To_Do_Listing.class);
		ListView todo = agent.findViewById(R.id.ToDoList);
		waitUntil(() -> todo.getChildCount() == 2);
		back(agent, Dashboard_Fragment.class);
		// The dashboard must finish loading before the service stops, so that only the to-do
		// reload fails.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		service.stop();

		agent.findViewById(R.id.TodoLayout).performClick();
		shownAfter(agent, To_Do_Listing.class);
		waitUntil(() -> ShadowToast.showedToast("Oops, something went wrong!"));
		assertEquals("0", text(agent, R.id.count));
		assertNull(((ListView) agent.findViewById(R.id.ToDoList)).getAdapter());
	}

	@Test
	public void listsLeftBeforeTheyLoadDoNotCrash() {
		Dashboard_Agent admin = login("admin1", "admin1pass");
		shownAfter(admin, Home_Screen_Fragment.class);
		// The admin dashboard is opened straight from Home and left before it loads.
		leaveWhileLoading(admin, R.id.MyLeadsLayout, Dashboard_Admin.class);

		Dashboard_Agent agent = myLeads("agent4", Dashboard_Fragment.class);
		// The agent4 dashboard is allowed to finish loading, so only the to-do list is still
		// loading when it is left.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		leaveWhileLoading(agent, R.id.TodoLayout, To_Do_Listing.class);
	}
}
