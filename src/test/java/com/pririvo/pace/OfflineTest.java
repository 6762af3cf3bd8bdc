/*
 * Covers the agent's offline mode. SyncService copies the agent's leads and the activity, project
 * and fail-reason lists into the app's SQLite database. The offline screens read those tables, and
 * saves queue rows in Log_Activity and document paths in URLTable, which a later sync sends to the
 * fake service and clears. runSync starts the service and waits for the three lists, and
 * offlineLeads does the usual login, sync, go offline and open the offline listing. local reads
 * any local table as "|"-joined rows, which most assertions compare as whole rows.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririvo.pace.model.Leads_Offline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppTestBase {
	/**
	 * Kept as a LocalDate so tests can shift it and format it in several ways.
	 */
	static final LocalDate TODAY = LocalDate.now();

	@Before
	public void freshApp() {
		OfflineLeadListing.mOfflineListing = null;  // a new app process starts without a list
	}

	@Test
	public void theSyncFillsTheOfflineLeadsAndTheirLists() {
		login("agent2", "agent2pass");
		Intent sync = shadowOf(app()).getNextStartedService();
		// A start before background data is switched on stops itself at once.
		SyncService noBackgroundData = Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1).get();
		assertTrue(shadowOf(noBackgroundData).isStoppedBySelf());

		runSync(sync);
		// Each lead row is ID, name, last activity and next activity; "None" marks a lead without
		// one.
		assertEquals(List.of("1009|Manoj Tiwari|None|None", "1010|Kavita Joshi|Face to Face|Site Visit",
				"1011|Suresh Pillai|Site Visit|Final Negotiation", "1012|Nisha Kapoor|Final Negotiation|Closure",
				"1013|Arvind Shetty|Call|Call"), local("SELECT ID, NAME, ACTIVITY_TYPE, NEXT_ACTIVITY_TYPE FROM Leads_Offline"));
		// Each local list must match its service table row for row, in the same order.
		assertEquals(served("activity_types", "ACTIVITY_ID", "ACTIVITY_TYPE"), local("SELECT * FROM ActivityType"));
		assertEquals(served("projects", "PROJECT_ID", "PROJECT_NAME"), local("SELECT * FROM ProjectTable"));
		assertEquals(served("lead_fail_reasons", "STATUS_ID", "STATUS_DESC"), local("SELECT * FROM LeadFailReasonTable"));
	}

	@Test
	public void offlineTheLeadTilesOpenTheSyncedLeads() {
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		Intent sync = shadowOf(app()).getNextStartedService();
		// Going offline before any sync leaves the offline list empty, so the leads tile shows a
		// "No Leads found!" toast.
		setOnline(false);
		dashboard.findViewById(R.id.MyLeadsLayout).performClick();
		waitForScreen(dashboard, Dashboard_Fragment.class);
		dashboard.findViewById(R.id.LeadsLayout).performClick();
		waitForScreen(dashboard, OfflineLeadListing.class);
		assertTrue(ShadowToast.showedToast("No Leads found!"));

		setOnline(true);
		runSync(sync);
		setOnline(false);
		// Each tile and name label is tapped from a fresh dashboard and must open the offline
		// listing.
		int[] tiles = { R.id.LeadsLayout, R.id.facetofaceLayout, R.id.f2fName, R.id.SVLayout, R.id.SVName, R.id.DNLayout,
				R.id.DNName, R.id.ClosureLayout, R.id.closureName };
		for (int tile : tiles) {
			dashboard.getSupportFragmentManager().popBackStack();
			waitForScreen(dashboard, Dashboard_Fragment.class);
			dashboard.findViewById(tile).performClick();
			waitForScreen(dashboard, OfflineLeadListing.class);
		}
		ListView list = dashboard.findViewById(R.id.ToDoList);
		// All five synced leads are listed.
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// The date is formatted as two-digit day, short month name and two-digit year, taken five
		// days back from the seeded last activity.
		assertEquals(String.format("%1$td-%1$tb-%1$ty |Face to Face|Kavita Joshi", TODAY.minusDays(5)),
				text(row, R.id.date) + "|" + text(row, R.id.action) + "|" + text(row, R.id.name));
	}

	@Test
	public void theLeadCardShowsTheLeadAndSavesItsNextActivityDone() {
		Dashboard_Agent dashboard = offlineLeads();
		View card = openCard(dashboard, "Kavita Joshi");
		assertEquals("9820022010", text(card, R.id.mobileNo));
		assertEquals("Lead Source : Property Portal", text(card, R.id.leadSorce));
		// The card shows the next activity and its date.
		assertEquals("Site Visit " + TODAY, text(card, R.id.scheduleActivity) + " " + text(card, R.id.scheduleDate));

		// Reschedule presets the last activity and its date, while Schedule New presets the
		// scheduled one and its date; both spinners are disabled.
		int[] buttons = { R.id.btnreScheduleActivity, R.id.btnScheduleNew };
		String[] actions = { "Face to Face " + TODAY.minusDays(5), "Site Visit " + TODAY };
		for (int i = 0; i < buttons.length; i++) {
			dashboard.findViewById(buttons[i]).performClick();
			waitForScreen(dashboard, Offline_Log_Activity.class);
			Spinner action = dashboard.findViewById(R.id.actionTakenSpinner);
			assertEquals(actions[i], action.getSelectedItem() + " " + text(shown(dashboard).getView(), R.id.activityDate));
			assertFalse(action.isEnabled());
			dashboard.getSupportFragmentManager().popBackStack();
			waitForScreen(dashboard, Lead_offline_Actionable.class);
		}

		// Saving on the card marks the scheduled activity done and queues it offline.
		dashboard.findViewById(R.id.btnSave).performClick();
		waitForScreen(dashboard, OfflineLeadListing.class);
		assertTrue(ShadowToast.showedToast("Activity saved in offline mode."));

		// The test leaves this form open without saving, so only the card's row is queued.
		scheduleNew(dashboard, "Manoj Tiwari");  // no activity yet: the first one is chosen freely
		assertTrue(dashboard.findViewById(R.id.actionTakenSpinner).isEnabled());
		// Columns are user, lead, action name, action id, date with a fixed 12:30:00 time, next
		// id, next date, project, comments, same-month and reason; -1 and an empty cell mean none.
		assertEquals(List.of("agent2|1010|Site Visit|3|" + TODAY + " 12:30:00|-1||-1||No|0"), local("SELECT * FROM Log_Activity"));
	}

	@Test
	public void theOfflineFormChecksItsFieldsThenSavesTheActivity() {
		Dashboard_Agent dashboard = offlineLeads();
		scheduleNew(dashboard, "Suresh Pillai");
		// The action is preset to this lead's scheduled activity.
		assertEquals("Final Negotiation", ((Spinner) dashboard.findViewById(R.id.actionTakenSpinner)).getSelectedItem());

		// save returns the alert text, or null when the refusal is a field error; the checks run
		// in order: next date, comments, reason, date order, then project.
		choose(dashboard, R.id.nextActivity, "Lead Failed/Abort");
		assertEquals("Please enter next activity date.", save(dashboard));
		pickDate(dashboard, R.id.nextActivityDate, TODAY);
		EditText comments = dashboard.findViewById(R.id.additionalDetails);
		save(dashboard);
		assertEquals("Please enter additional comments", comments.getError().toString());
		comments.setText("Wants a higher floor");
		assertEquals("Please select reason to continue.", save(dashboard));
		choose(dashboard, R.id.nextActivity, "Site Visit");
		// The activity date is two days ahead, so a next date of today is too early.
		assertEquals("Next Activity Date should be greater than or equal to Activity Date.", save(dashboard));
		pickDate(dashboard, R.id.nextActivityDate, TODAY.plusDays(3));
		choose(dashboard, R.id.ProjectSpinner, "Palm Grove");
		save(dashboard);

		waitForScreen(dashboard, OfflineLeadListing.class);
		// The row keeps the preset activity date two days ahead, next activity 3 three days ahead
		// and project 12.
		assertEquals(List.of("agent2|1011|Final Negotiation|4|" + TODAY.plusDays(2) + "|3|" + TODAY.plusDays(3)
				+ "|12|Wants a higher floor|No|0"), local("SELECT * FROM Log_Activity"));
	}

	@Test
	public void offlineTheProjectCanBePickedAfterLeadFailedIsUndone() {
		Dashboard_Agent dashboard = offlineLeads();
		scheduleNew(dashboard, "Manoj Tiwari");
		choose(dashboard, R.id.actionTakenSpinner, "Lead Failed/Abort");
		choose(dashboard, R.id.actionTakenSpinner, "Site Visit");
		// As online, leaving Lead Failed/Abort must bring the project row back.
		assertTrue(dashboard.findViewById(R.id.ProjectSpinner).isShown());
	}

	@Test
	public void aLeadFailedLoggedOfflineIsSavedWithoutANextActivity() {
		Dashboard_Agent dashboard = offlineLeads();
		scheduleNew(dashboard, "Manoj Tiwari");
		choose(dashboard, R.id.actionTakenSpinner, "Lead Failed/Abort");
		pickDate(dashboard, R.id.activityDate, TODAY);
		((EditText) dashboard.findViewById(R.id.additionalDetails)).setText("Bought a flat elsewhere");
		choose(dashboard, R.id.ReasonSpinner, "Bought elsewhere");
		save(dashboard);

		waitForScreen(dashboard, OfflineLeadListing.class);
		// A failed lead stores no next activity or project (-1 and empty) and reason 2.
		assertEquals(List.of("agent2|1009|Lead Failed/Abort|5|" + TODAY + "|-1||-1|Bought a flat elsewhere|No|2"),
				local("SELECT * FROM Log_Activity"));
	}

	@Test
	public void theCardOfALeadWithNoNextActivityOffersOnlyScheduleNew() {
		Dashboard_Agent dashboard = offlineLeads();
		View card = openCard(dashboard, "Manoj Tiwari");
		// With no next activity there is nothing to mark done, so Save is hidden.
		assertEquals(View.GONE, card.findViewById(R.id.btnSave).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.btnScheduleNew).getVisibility());
	}

	@Test
	public void aClosureWithItsDocumentsLoggedOfflineReachesTheServiceOnTheNextSync() throws Exception {
		Dashboard_Agent dashboard = offlineLeads();
		// Marking this lead done first queues its row ahead of the closure's row.
		openCard(dashboard, "Arvind Shetty");
		dashboard.findViewById(R.id.btnSave).performClick();
		waitForScreen(dashboard, OfflineLeadListing.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		scheduleNew(dashboard, "Nisha Kapoor");
		Offline_Log_Activity form = (Offline_Log_Activity) shown(dashboard);
		drawFrames(dashboard);
		assertEquals("Closure", ((Spinner) dashboard.findViewById(R.id.actionTakenSpinner)).getSelectedItem());

		dashboard.findViewById(R.id.PaymentProofLayout).performClick();
		dashboard.findViewById(R.id.PaymentCamera).performClick();
		// The camera intent's EXTRA_OUTPUT names the file, in a folder named by the form's album
		// name.
		Intent camera = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(form.getAlbumName(), photo.getParentFile().getName());
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// Request code 2 is the camera result; 1 below is the gallery.
		form.onActivityResult(2, Activity.RESULT_OK, null);
		dashboard.findViewById(R.id.BookingFormLayout).performClick();
		dashboard.findViewById(R.id.BookingGallery).performClick();
		// A gallery result without data is refused with a toast.
		form.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertTrue(ShadowToast.showedToast("Select the image from proper path"));
		File booking = new File(app().getCacheDir(), "booking.jpg");
		Files.write(booking.toPath(), new byte[] { 4, 5 });
		form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(booking)));
		((EditText) dashboard.findViewById(R.id.additionalDetails)).setText("Booked the 12th floor");
		save(dashboard);

		waitForScreen(dashboard, OfflineLeadListing.class);
		// Row 1 is the closure's, after the row queued first; its activity date is the lead's, two
		// days back.
		assertEquals("agent2|1012|Closure|0|" + TODAY.minusDays(2) + "|-1||-1|Booked the 12th floor|No|0",
				local("SELECT * FROM Log_Activity").get(1));
		// Each queued document is stored as path~DOC_TYPE~file name.
		assertEquals(List.of("1012|" + photo + "~Payment~" + photo.getName(), "1012|" + booking + "~booking~booking.jpg"),
				local("SELECT LeadId, url FROM URLTable"));

		// The service no longer knows lead 1013: its activity, sent first, is refused and stays queued.
		service.data.table("leads").removeIf(lead -> lead.get("ID").equals("1013"));
		setOnline(true);
		// A new dashboard activity, now online, starts the sync service that runSync then runs.
		Robolectric.setupActivity(Dashboard_Agent.class);
		runSync(shadowOf(app()).getNextStartedService());
		// The sync sends the closure and uploads both files, and only the refused row is left
		// queued.
		waitUntil(() -> service.data.table("documents").size() == 2 && local("SELECT * FROM Log_Activity").size() == 1);
		assertEquals(1, service.data.rows("activities", a -> a.get("LEAD").equals("1012") && a.get("ACTIVITY_ID").equals("0")
				&& a.get("COMMENTS").equals("Booked the 12th floor")).size());
		assertArrayEquals(new byte[] { 1, 2, 3 }, service.data.file("/documents/1012/" + photo.getName()));
		assertArrayEquals(new byte[] { 4, 5 }, service.data.file("/documents/1012/booking.jpg"));
		// Documents that were sent are removed from the queue.
		assertEquals(List.of(), local("SELECT * FROM URLTable"));
		assertEquals(List.of("1013"), local("SELECT ID FROM Log_Activity"));
	}

	@Test
	public void theSyncHoldsOneWakeLockAndStopsWhenItEnds() {
		login("agent2", "agent2pass");
		Intent start = shadowOf(app()).getNextStartedService();
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		// Two start commands are made on the same service instance; a single wake lock must be
		// held.
		ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		sync.startCommand(0, 2);
		waitUntil(() -> shadowOf(sync.get()).isStoppedBySelf());
		// Once destroyed, the lock must be released.
		sync.destroy();
		assertFalse(lock.isHeld());

		setOnline(false);
		// Without a network the service stops itself at once.
		SyncService noNetwork = Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1).get();
		assertTrue(shadowOf(noNetwork).isStoppedBySelf());
	}

	@Test
	public void aSyncThatLeavesNoLeadsEmptiesTheOfflineList() {
		Dashboard_Agent dashboard = offlineLeads();
		// The service keeps no leads for this agent, so the sync must empty the local leads table.
		service.data.table("leads").removeIf(lead -> lead.get("OWNER").equals("agent2"));
		setOnline(true);
		runSync(new Intent(app(), SyncService.class));
		waitUntil(() -> local("SELECT * FROM Leads_Offline").isEmpty());
		setOnline(false);
		dashboard.getSupportFragmentManager().popBackStack();
		waitForScreen(dashboard, Dashboard_Fragment.class);
		dashboard.findViewById(R.id.LeadsLayout).performClick();
		waitForScreen(dashboard, OfflineLeadListing.class);
		assertTrue(ShadowToast.showedToast("No Leads found!"));
		// An empty list gets no adapter at all.
		assertNull(((ListView) dashboard.findViewById(R.id.ToDoList)).getAdapter());
	}

	@Test
	public void aLeadWithoutItsNextActivityDateOpensAndItsDateCanBePicked() {
		Dashboard_Agent dashboard = offlineLeads();
		// Clears one lead's next date directly in the local database.
		try (SQLiteDatabase db = new DBHelperJLL(app()).getWritableDatabase()) {
			db.execSQL("UPDATE Leads_Offline SET NEXT_ACTIVITY_DATE = NULL WHERE ID = '1010'");
		}
		dashboard.getSupportFragmentManager().popBackStack();
		waitForScreen(dashboard, Dashboard_Fragment.class);
		dashboard.findViewById(R.id.LeadsLayout).performClick();
		waitForScreen(dashboard, OfflineLeadListing.class);
		View card = openCard(dashboard, "Kavita Joshi");
		// With no date the card shows just the activity name.
		assertEquals("Site Visit", text(card, R.id.scheduleActivity) + text(card, R.id.scheduleDate));

		dashboard.findViewById(R.id.btnScheduleNew).performClick();
		waitForScreen(dashboard, Offline_Log_Activity.class);
		// The activity date is left editable so it can be picked.
		assertTrue(dashboard.findViewById(R.id.activityDate).isEnabled());
	}

	@Test
	public void anActionWithNoNextActivityOrItsNextRowHiddenIsSavedOffline() {
		Dashboard_Agent dashboard = offlineLeads();
		scheduleNew(dashboard, "Manoj Tiwari");
		choose(dashboard, R.id.actionTakenSpinner, "Call");
		pickDate(dashboard, R.id.activityDate, TODAY);
		((EditText) dashboard.findViewById(R.id.additionalDetails)).setText("Not picking up");
		save(dashboard);
		waitForScreen(dashboard, OfflineLeadListing.class);

		scheduleNew(dashboard, "Manoj Tiwari");
		choose(dashboard, R.id.actionTakenSpinner, "Site Visit");
		choose(dashboard, R.id.nextActivity, "Call");
		// Switching to Closure hides the next activity row, so the Call chosen before is stored as
		// -1.
		choose(dashboard, R.id.actionTakenSpinner, "Closure");  // hides the next activity row
		pickDate(dashboard, R.id.activityDate, TODAY);
		((EditText) dashboard.findViewById(R.id.additionalDetails)).setText("Booked a 2 BHK");
		save(dashboard);
		waitForScreen(dashboard, OfflineLeadListing.class);
		// Both saves are kept in the order they were made.
		assertEquals(List.of("agent2|1009|Call|1|" + TODAY + "|-1||-1|Not picking up|No|0",
				"agent2|1009|Closure|0|" + TODAY + "|-1||-1|Booked a 2 BHK|No|0"), local("SELECT * FROM Log_Activity"));
	}

	@Test
	public void documentsDroppedByLeavingClosureLeaveItsListsAndPathlessPicturesAreRefused() throws Exception {
		Dashboard_Agent dashboard = offlineLeads();
		scheduleNew(dashboard, "Manoj Tiwari");
		Offline_Log_Activity form = (Offline_Log_Activity) shown(dashboard);
		choose(dashboard, R.id.actionTakenSpinner, "Closure");
		// The booking gallery button is tapped without opening the section first.
		dashboard.findViewById(R.id.BookingGallery).performClick();
		File booking = new File(app().getCacheDir(), "booking.jpg");
		Files.write(booking.toPath(), new byte[] { 4, 5 });
		form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(booking)));
		LinearLayout bookings = dashboard.findViewById(R.id.BookingAttachmentList);
		assertEquals(1, bookings.getChildCount());
		choose(dashboard, R.id.actionTakenSpinner, "Call");
		choose(dashboard, R.id.actionTakenSpinner, "Closure");
		// Leaving Closure and coming back clears the attachments picked before.
		assertEquals(0, bookings.getChildCount());

		// A document provider's picture has no file path (no _data column), or the provider finds no row.
		ShadowContentResolver.registerProviderInternal("pace.docs", new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { uri.getLastPathSegment() });
				if (!uri.getLastPathSegment().equals("_data"))
					c.addRow(new Object[] { "IMG_7.jpg" });
				return c;
			}
			@Override public String getType(Uri uri) { return null; }
			@Override public Uri insert(Uri uri, ContentValues v) { return null; }
			@Override public int delete(Uri uri, String s, String[] a) { return 0; }
			@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		for (String column : new String[] { "_display_name", "_data" }) {
			ShadowToast.reset();
			// ShadowToast is reset each time, so each refusal is checked separately.
			form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pace.docs/" + column)));
			assertTrue(ShadowToast.showedToast("Select the image from proper path"));
		}
		// No refused pick was added to the list.
		assertEquals(0, bookings.getChildCount());
	}

	@Test
	public void aDocumentThatCannotBeSentKeepsTheQueuedDocuments() throws Exception {
		Dashboard_Agent dashboard = offlineLeads();
		scheduleNew(dashboard, "Nisha Kapoor");
		Offline_Log_Activity form = (Offline_Log_Activity) shown(dashboard);
		drawFrames(dashboard);
		dashboard.findViewById(R.id.BookingGallery).performClick();
		File gone = new File(app().getCacheDir(), "gone.jpg"), kept = new File(app().getCacheDir(), "kept.jpg");
		for (File f : new File[] { gone, kept }) {
			Files.write(f.toPath(), new byte[] { 4, 5 });
			form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
		((EditText) dashboard.findViewById(R.id.additionalDetails)).setText("Booked the 12th floor");
		save(dashboard);
		waitForScreen(dashboard, OfflineLeadListing.class);
		List<String> queued = local("SELECT LeadId, url FROM URLTable");
		// Each of the two picked files is queued as its own row.
		assertEquals(2, queued.size());

		assertTrue(gone.delete());  // the picture was removed from the device
		setOnline(true);
		runSync(new Intent(app(), SyncService.class));
		// The activity itself is sent, but because one file cannot be read, both queued documents
		// are kept unchanged.
		waitUntil(() -> local("SELECT * FROM Log_Activity").isEmpty());
		assertEquals(queued, local("SELECT LeadId, url FROM URLTable"));
	}

	/** Agent2, synced, then offline: Home's leads tile, then the dashboard's leads tile. */
	private Dashboard_Agent offlineLeads() {
		// Syncs while online, then goes offline so the leads tile opens the offline listing.
		Dashboard_Agent dashboard = login("agent2", "agent2pass");
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		runSync(shadowOf(app()).getNextStartedService());
		setOnline(false);
		dashboard.findViewById(R.id.MyLeadsLayout).performClick();
		waitForScreen(dashboard, Dashboard_Fragment.class);
		dashboard.findViewById(R.id.LeadsLayout).performClick();
		waitForScreen(dashboard, OfflineLeadListing.class);
		return dashboard;
	}

	/** Runs SyncService as the host runs a started service (background data is always on since API 14). */
	private static void runSync(Intent start) {
		// Background data is switched on first; otherwise the service stops at once, as the first
		// sync test shows.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1);
		// Waits until all three lists have arrived in the local database.
		waitUntil(() -> !local("SELECT * FROM LeadFailReasonTable").isEmpty() && !local("SELECT * FROM ProjectTable").isEmpty()
				&& !local("SELECT * FROM ActivityType").isEmpty());
	}

	private static View openCard(Dashboard_Agent dashboard, String name) {
		ListView list = dashboard.findViewById(R.id.ToDoList);
		// Clicks every row whose name matches, with a null view; if no row matches, waitForScreen
		// fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Leads_Offline) list.getAdapter().getItem(i)).getName().equals(name))
				list.performItemClick(null, i, i);
		waitForScreen(dashboard, Lead_offline_Actionable.class);
		return shown(dashboard).getView();
	}

	/** Opens the lead's card and its Schedule New form. */
	private static void scheduleNew(Dashboard_Agent dashboard, String name) {
		openCard(dashboard, name);
		dashboard.findViewById(R.id.btnScheduleNew).performClick();
		waitForScreen(dashboard, Offline_Log_Activity.class);
	}

	/**
	 * Unlike the online helper, this does not wait for an adapter or assert the selection.
	 */
	private static void choose(Dashboard_Agent dashboard, int spinner, String item) {
		Spinner s = dashboard.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals(item))
				s.setSelection(i);
		drawFrames(dashboard);
	}

	private static void pickDate(Dashboard_Agent dashboard, int field, LocalDate day) {
		dashboard.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so getMonthValue is reduced by one.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date listener write the picked date into the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks Save; returns the alert it shows, if any. */
	private static String save(Dashboard_Agent dashboard) {
		// The reset keeps an earlier alert from being returned for this click.
		ShadowAlertDialog.reset();
		dashboard.findViewById(R.id.saveBtn).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when the refusal was a field error and no alert was shown.
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	private List<String> served(String table, String id, String name) {
		// The service rows as id|name, in the table's order, for comparison with local().
		return service.data.table(table).stream().map(r -> r.get(id) + "|" + r.get(name)).collect(Collectors.toList());
	}

	/** The rows of the app's own database, each as its cells joined by "|". */
	private static List<String> local(String sql) {
		List<String> rows = new ArrayList<>();
		// Opens a fresh helper and closes both the database and the cursor after each query.
		try (SQLiteDatabase db = new DBHelperJLL(app()).getReadableDatabase(); Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				// Null cells become empty text, so a null next date shows as "||" between its
				// neighbors.
				StringBuilder row = new StringBuilder(c.isNull(0) ? "" : c.getString(0));
				for (int i = 1; i < c.getColumnCount(); i++)
					row.append("|").append(c.isNull(i) ? "" : c.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}


}
