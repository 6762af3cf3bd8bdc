/*
 * Drives an agent's online lead work end to end under Robolectric. Each test logs in, walks from
 * the home screen to a list, opens a lead, and then fills the log form, a to-do card or the
 * schedule form before checking what the fake service stored. openFromList does the navigation and
 * opens the row, and openSaveForm waits for the card's form. takePhoto and pickFromGallery answer
 * the camera and gallery intents the form starts, and logged and doc read the service's rows back.
 * A test waits for the screen that follows a save before it reads rows, and saveFails stops the
 * service, so it comes last in a test.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeadWorkTest extends AppTestBase {
	/**
	 * ISO-8601 text (year-month-day), which is the form typed into date fields and compared with
	 * the card's schedule date.
	 */
	static final String TODAY = LocalDate.now().toString();

	@Test
	public void aFirstActivityOnAPatchOutLeadIsLoggedAndTheLeadLeavesPatchOut() {
		// Opens the lead from the leads tile onto the full log form.
		Dashboard_Agent d = openFromList("agent2", R.id.LeadsLayout, "Manoj Tiwari", Lead_Fragment.class);
		// The form shows the lead's details before anything is chosen.
		assertEquals("9820022009 (M)", text(d, R.id.mobileNo));
		assertEquals("Budget : 75 Lac - 1 Cr", text(d, R.id.budget));

		choose(d, R.id.actionTakenSpinner, "Face to Face");
		type(d, R.id.activityDate, TODAY);
		choose(d, R.id.nextActivity, "Site Visit");
		// Choosing Site Visit as the next activity reveals the project row; the project can only
		// be chosen once that row is shown.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ProjectSpinnerLayout).getVisibility());
		choose(d, R.id.ProjectSpinner, "Palm Grove");
		type(d, R.id.nextActivityDate, LocalDate.now().plusDays(2).toString());
		type(d, R.id.additionalDetails, "Met at his office");
		((CheckBox) d.findViewById(R.id.sameMonth)).setChecked(true);
		d.findViewById(R.id.saveBtn).performClick();

		// A successful first log returns to the leads list.
		waitForScreen(d, Leads_Listing_Fragment.class);
		assertTrue(ShadowToast.showedToast("Lead Activity has been Logged successfully."));
		// logged joins the ACTIVITY_ID, NEXT_ACTIVITY_ID, PROJECT_ID, SAME_MONTH and COMMENTS
		// columns of the lead's last activity row with spaces, so each number is the service's id
		// for the action, next activity and project chosen above.
		assertEquals("2 3 12 Yes Met at his office",
				logged("1009", "ACTIVITY_ID", "NEXT_ACTIVITY_ID", "PROJECT_ID", "SAME_MONTH", "COMMENTS"));
		ListView list = d.findViewById(R.id.LeadsList);
		// The reloaded list gets its adapter asynchronously, and drawFrames lays out the rows so
		// withText can find them.
		waitUntil(() -> list.getAdapter() != null);
		drawFrames(d);
		assertNotNull(withText(list, "Arvind Shetty"));
		// The lead that now has an activity has left this list, while a lead without one is still
		// listed.
		assertNull(withText(list, "Manoj Tiwari"));
	}

	@Test
	public void theLogFormRefusesAMissingCommentAnEarlyNextDateAndAFailedLeadWithoutReason() {
		Dashboard_Agent d = openFromList("agent2", R.id.LeadsLayout, "Arvind Shetty", Lead_Fragment.class);
		choose(d, R.id.actionTakenSpinner, "Call");
		type(d, R.id.activityDate, TODAY);
		choose(d, R.id.nextActivity, "Call");
		type(d, R.id.nextActivityDate, LocalDate.now().minusDays(1).toString());
		d.findViewById(R.id.saveBtn).performClick();
		// A next date one day before the activity date is refused with an alert before the comment
		// is checked.
		assertEquals("Next Activity Date should be greater than or equal to Activity Date.", alert());

		type(d, R.id.nextActivityDate, TODAY);
		d.findViewById(R.id.saveBtn).performClick();
		// A missing comment is reported as an error on the field itself, not as an alert.
		assertEquals("Please enter additional comments", ((TextView) d.findViewById(R.id.additionalDetails)).getError());

		choose(d, R.id.actionTakenSpinner, "Lead Failed/Abort");
		// Lead Failed/Abort reveals the reason row.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ReasonSpinnerLayout).getVisibility());
		type(d, R.id.additionalDetails, "Bought a flat elsewhere");
		d.findViewById(R.id.saveBtn).performClick();
		assertEquals("Please select reason to continue.", alert());
		// The refused saves wrote nothing: the lead still has the single activity row it started
		// with.
		assertEquals(1, service.data.rows("activities", a -> a.get("LEAD").equals("1013")).size());

		choose(d, R.id.ReasonSpinner, "Bought elsewhere");
		d.findViewById(R.id.saveBtn).performClick();
		waitForScreen(d, Leads_Listing_Fragment.class);
		// The failed-lead row carries its ACTIVITY_ID and the chosen REASON_ID.
		assertEquals("5 2", logged("1013", "ACTIVITY_ID", "REASON_ID"));
	}

	@Test
	public void theProjectCanBePickedAfterLeadFailedIsUndone() {
		Dashboard_Agent d = openFromList("agent2", R.id.LeadsLayout, "Arvind Shetty", Lead_Fragment.class);
		choose(d, R.id.actionTakenSpinner, "Lead Failed/Abort");
		// Switching away from Lead Failed/Abort must restore the project row that it hid.
		choose(d, R.id.actionTakenSpinner, "Site Visit");
		// isShown is true only when the spinner and every one of its ancestors are visible.
		assertTrue(d.findViewById(R.id.ProjectSpinner).isShown());
	}

	@Test
	public void aToDoCardShowsTheLeadItsActivityAndHistoryCallsAndSaveMarksItDone() {
		// The to-do tile opens the lead's card (MyActionable) instead of the log form.
		Dashboard_Agent d = openFromList("agent2", R.id.TodoLayout, "Kavita Joshi", MyActionable.class);
		// The card fills its fields after it appears, so the test waits for the schedule date
		// before reading any of them.
		waitUntil(() -> text(d, R.id.scheduleDate).length() > 0);
		assertEquals("Kavita Joshi", text(d, R.id.leadName));
		assertEquals("Site Visit", text(d, R.id.scheduleActivity));
		assertEquals(TODAY, text(d, R.id.scheduleDate));
		ViewGroup history = d.findViewById(R.id.historyLayout);
		// The card's history holds exactly one entry for this lead.
		assertEquals(1, history.getChildCount());
		assertNotNull(withText(history, "Face to Face"));

		// Tapping the number starts an ACTION_CALL intent with a tel: URI; Robolectric records the
		// started activity instead of dialing.
		d.findViewById(R.id.mobileNo).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9820022010", call.getDataString());

		d.findViewById(R.id.btnSave).performClick();
		// Saving without ticking the scheduled activity is refused.
		assertEquals("Please Select Activity Date", alert());
		((CheckBox) d.findViewById(R.id.activitySelected)).setChecked(true);
		d.findViewById(R.id.btnSave).performClick();
		waitForScreen(d, To_Do_Listing.class);
		// The save logs a new activity row and marks the earlier activity row (ID1 18) with
		// NEXT_STATUS Done.
		assertEquals("3", logged("1010", "ACTIVITY_ID"));
		assertEquals("Done", service.data.find("activities", "ID1", "18").get("NEXT_STATUS"));
	}

	@Test
	public void schedulingNewAndReschedulingLogTheNextActivityAndReturnToTheirList() {
		// The test first completes the scheduled activity, then reopens the same lead from the
		// site-visit tile.
		Dashboard_Agent d = openFromList("agent2", R.id.TodoLayout, "Kavita Joshi", MyActionable.class);
		((CheckBox) d.findViewById(R.id.activitySelected)).setChecked(true);
		d.findViewById(R.id.btnSave).performClick();
		waitForScreen(d, To_Do_Listing.class);

		d = openFromList("agent2", R.id.SVLayout, "Kavita Joshi", MyActionable.class);
		// openSaveForm also checks that the form's action is fixed to Site Visit.
		openSaveForm(d, R.id.btnScheduleNew, "Site Visit");
		type(d, R.id.nextActivityDate, LocalDate.now().plusDays(3).toString());
		type(d, R.id.additionalDetails, "Liked the show flat");
		d.findViewById(R.id.saveBtn).performClick();
		// With no next activity chosen the save is refused with an alert.
		assertEquals("Please select next Activity!", alert());
		choose(d, R.id.nextActivity, "Final Negotiation");
		choose(d, R.id.ProjectSpinner, "Skyline Towers");
		d.findViewById(R.id.saveBtn).performClick();
		// A schedule-new save returns to the leads list, not to the to-do list.
		waitForScreen(d, Leads_Listing_Fragment.class);
		assertEquals("3 4 11", logged("1010", "ACTIVITY_ID", "NEXT_ACTIVITY_ID", "PROJECT_ID"));

		d = openFromList("agent2", R.id.TodoLayout, "Arvind Shetty", MyActionable.class);
		// Reschedule opens the same form, with its action fixed to the scheduled Call.
		openSaveForm(d, R.id.btnreScheduleActivity, "Call");
		choose(d, R.id.nextActivity, "Call");
		type(d, R.id.nextActivityDate, LocalDate.now().plusDays(1).toString());
		type(d, R.id.additionalDetails, "Travelling, call tomorrow");
		d.findViewById(R.id.saveBtn).performClick();
		// A reschedule save returns to the to-do list.
		waitForScreen(d, To_Do_Listing.class);
		// The stored next date matches the ISO text that LocalDate.toString gives, because the
		// concatenation uses that method.
		assertEquals("1 " + LocalDate.now().plusDays(1), logged("1013", "ACTIVITY_ID", "NEXT_ACTIVITY_DATE"));
		// Rescheduling also closes the activity it replaced.
		assertEquals("Done", service.data.find("activities", "ID1", "24").get("NEXT_STATUS"));
	}

	@Test
	public void aLeadFoundBySearchWithoutHistoryIsScheduledThroughTheLogForm() {
		// For the search tile, openFromList types the name, runs the search and opens the hit.
		Dashboard_Agent d = openFromList("agent2", R.id.searchLayout, "Manoj Tiwari", MyActionable.class);
		// A lead with no activities shows a "No History" entry.
		assertNotNull(withText(d.findViewById(R.id.historyLayout), "No History"));
		d.findViewById(R.id.btnScheduleNew).performClick();
		// For this lead Schedule New opens the full log form, not MyActionableSave.
		waitForScreen(d, Lead_Fragment.class);
		choose(d, R.id.actionTakenSpinner, "Call");
		type(d, R.id.activityDate, TODAY);
		choose(d, R.id.nextActivity, "Face to Face");
		type(d, R.id.nextActivityDate, TODAY);
		type(d, R.id.additionalDetails, "Asked for a meeting");
		d.findViewById(R.id.saveBtn).performClick();
		// After the save the app returns to the search screen it came from.
		waitForScreen(d, Search_Fragment.class);
		assertEquals("1 2", logged("1009", "ACTIVITY_ID", "NEXT_ACTIVITY_ID"));
	}

	@Test
	public void aClosureFromTheLogFormSendsItsCameraAndGalleryDocuments() throws Exception {
		Dashboard_Agent d = openFromList("agent2", R.id.LeadsLayout, "Manoj Tiwari", Lead_Fragment.class);
		// Closure needs at least one document attached before it can be saved.
		choose(d, R.id.actionTakenSpinner, "Closure");
		type(d, R.id.activityDate, TODAY);
		type(d, R.id.additionalDetails, "Booked flat 1203");
		d.findViewById(R.id.saveBtn).performClick();
		assertTrue(ShadowToast.showedToast("Please upload any one document to close this lead."));

		// Each document section is tapped open before its camera or gallery button is used.
		d.findViewById(R.id.PaymentProofLayout).performClick();
		String photo = takePhoto(d, R.id.PaymentCamera);
		d.findViewById(R.id.BookingFormLayout).performClick();
		d.findViewById(R.id.BookingGallery).performClick();
		pickFromGallery(d, "booking.jpg");
		// Each attachment is listed under its own section by file name.
		assertNotNull(withText(d.findViewById(R.id.PaymentAttachmentList), photo));
		assertNotNull(withText(d.findViewById(R.id.BookingAttachmentList), "booking.jpg"));

		d.findViewById(R.id.saveBtn).performClick();
		// Uploads finish after the click returns, so the test waits until both document rows
		// exist.
		waitUntil(() -> service.data.rows("documents", r -> r.get("LEAD").equals("1009")).size() == 2);
		// The DOC_TYPE is set by the section the file was attached under: "Payment" for payment
		// proof and "booking" for the booking form.
		assertEquals("Payment", doc("1009", photo));
		assertEquals("booking", doc("1009", "booking.jpg"));
		// The uploaded bytes are exactly those takePhoto wrote into the camera's output file.
		assertEquals("photo", new String(service.data.file("/documents/1009/" + photo)));
		waitForScreen(d, Leads_Listing_Fragment.class);
		assertEquals("Congratulations, closure documents are uploaded. Ensure to close the deal on CRM", alert());
		// A closure is logged with ACTIVITY_ID 0 once its documents have gone up.
		assertEquals("0", logged("1009", "ACTIVITY_ID"));
	}

	@Test
	public void aClosureScheduledFromTheCardSendsItsCameraAndGalleryDocuments() throws Exception {
		// The lead is opened from the tile behind DNLayout, and its card offers Schedule New with
		// the action fixed to Closure.
		Dashboard_Agent d = openFromList("agent2", R.id.DNLayout, "Nisha Kapoor", MyActionable.class);
		openSaveForm(d, R.id.btnScheduleNew, "Closure");
		// The next activity is also set to Closure before the documents are attached.
		choose(d, R.id.nextActivity, "Closure");
		d.findViewById(R.id.ConfirmationLetterLayout).performClick();
		String photo = takePhoto(d, R.id.ConfirmationCamera);
		d.findViewById(R.id.OthersDocLayout).performClick();
		d.findViewById(R.id.OthersGallery).performClick();
		pickFromGallery(d, "pan.jpg");
		assertNotNull(withText(d.findViewById(R.id.ConfirmationAttachmentList), photo));
		assertNotNull(withText(d.findViewById(R.id.OthersAttachmentList), "pan.jpg"));

		type(d, R.id.nextActivityDate, TODAY);
		type(d, R.id.additionalDetails, "Loan approved, booked");
		d.findViewById(R.id.saveBtn).performClick();
		// Both documents must be stored before the DOC_TYPE checks are made.
		waitUntil(() -> service.data.rows("documents", r -> r.get("LEAD").equals("1012")).size() == 2);
		// These sections store "confirmation" and "other" as DOC_TYPE.
		assertEquals("confirmation", doc("1012", photo));
		assertEquals("other", doc("1012", "pan.jpg"));
		waitForScreen(d, Leads_Listing_Fragment.class);
		assertEquals("0", logged("1012", "ACTIVITY_ID"));
	}

	@Test
	public void aFirstActivityThatCannotReachTheServiceSaysSoAndStaysOnTheForm() {
		Dashboard_Agent d = openFromList("agent2", R.id.LeadsLayout, "Arvind Shetty", Lead_Fragment.class);
		choose(d, R.id.actionTakenSpinner, "Call");
		type(d, R.id.activityDate, TODAY);
		choose(d, R.id.nextActivity, "Call");
		type(d, R.id.nextActivityDate, TODAY);
		type(d, R.id.additionalDetails, "No answer");
		// Stops the service, saves, and expects the failure toast while the log form stays on
		// screen.
		saveFails(d, R.id.saveBtn, Lead_Fragment.class);
	}

	@Test
	public void aToDoSaveThatCannotReachTheServiceSaysSoAndStaysOnTheCard() {
		Dashboard_Agent d = openFromList("agent2", R.id.TodoLayout, "Kavita Joshi", MyActionable.class);
		waitUntil(() -> text(d, R.id.scheduleDate).length() > 0);
		((CheckBox) d.findViewById(R.id.activitySelected)).setChecked(true);
		// The card's save fails in the same way and leaves the card shown.
		saveFails(d, R.id.btnSave, MyActionable.class);
	}

	@Test
	public void aRescheduleThatCannotReachTheServiceSaysSoAndStaysOnTheForm() {
		Dashboard_Agent d = openFromList("agent2", R.id.TodoLayout, "Arvind Shetty", MyActionable.class);
		openSaveForm(d, R.id.btnreScheduleActivity, "Call");
		choose(d, R.id.nextActivity, "Call");
		type(d, R.id.nextActivityDate, LocalDate.now().plusDays(1).toString());
		type(d, R.id.additionalDetails, "Travelling, call tomorrow");
		// The reschedule form stays shown after its failed save.
		saveFails(d, R.id.saveBtn, MyActionableSave.class);
	}

	@Test
	public void aScheduleNewFormWhoseListsFailedToLoadAsksForTheNextActivity() {
		Dashboard_Agent d = openFromList("agent2", R.id.TodoLayout, "Kavita Joshi", MyActionable.class);
		waitUntil(() -> text(d, R.id.scheduleDate).length() > 0);
		// The service is stopped after the card has loaded, so the form's own spinner lists cannot
		// load.
		service.stop();
		d.findViewById(R.id.btnScheduleNew).performClick();
		waitForScreen(d, MyActionableSave.class);
		drawFrames(d);
		type(d, R.id.nextActivityDate, TODAY);
		type(d, R.id.additionalDetails, "Liked the show flat");
		d.findViewById(R.id.saveBtn).performClick();
		// Even with empty lists the save still asks for a next activity instead of going ahead.
		assertEquals("Please select next Activity!", alert());
	}

	@Test
	public void leavingTheCardWhileItsSaveRunsNeitherCrashesNorKeepsListeningForCalls() {
		Dashboard_Agent d = openFromList("agent2", R.id.TodoLayout, "Kavita Joshi", MyActionable.class);
		waitUntil(() -> text(d, R.id.scheduleDate).length() > 0);
		TelephonyManager phone = (TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE);
		// While the card is shown it listens for call-state changes.
		assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());
		((CheckBox) d.findViewById(R.id.activitySelected)).setChecked(true);
		d.findViewById(R.id.btnSave).performClick();
		// The progress dialog of the running save is kept so the test can tell when the save ends.
		Dialog saving = ShadowDialog.getLatestDialog();
		// Pressing back while the save runs must return to the to-do list and drop the call-state
		// listener (LISTEN_NONE).
		d.onBackPressed();
		assertTrue(shown(d) instanceof To_Do_Listing);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
		// Once the dialog is gone the save has finished; it still logged the activity after the
		// card was left.
		waitUntil(() -> !saving.isShowing());
		drawFrames(d);
		assertEquals("3", logged("1010", "ACTIVITY_ID"));
	}

	@Test
	public void aPictureWithoutAFilePathIsRefusedAndAPickedDocumentIsMarkedWhenTheFormIsMadeAgain() throws Exception {
		Robolectric.setupContentProvider(NoPathPictures.class, "pictures");
		Dashboard_Agent d = openFromList("agent2", R.id.LeadsLayout, "Manoj Tiwari", Lead_Fragment.class);
		choose(d, R.id.actionTakenSpinner, "Closure");
		d.findViewById(R.id.PaymentProofLayout).performClick();
		d.findViewById(R.id.PaymentGallery).performClick();
		IntentForResult gallery = shadowOf(d).getNextStartedActivityForResult();
		// Returns a gallery pick that has a display name but no file path; the form refuses it
		// with a toast.
		shadowOf(d).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
		assertTrue(ShadowToast.showedToast("Select the image from proper path"));

		d.findViewById(R.id.PaymentGallery).performClick();
		pickFromGallery(d, "receipt.jpg");
		// A new form built with the same arguments replaces the shown one, and commitNow runs the
		// replacement at once; the payment section must still be marked for the receipt picked
		// before.
		Fragment again = new Lead_Fragment();
		again.setArguments(shown(d).getArguments());
		d.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, again).commitNow();
		assertEquals(View.VISIBLE, d.findViewById(R.id.PaymentIV).getVisibility());
	}

	/** Logs in, opens My Leads, taps the dashboard box and then the lead's row in the list it opens. */
	private static Dashboard_Agent openFromList(String user, int box, String lead, Class<?> screen) {
		// Logs in with the tests' password convention: the user name followed by "pass".
		Dashboard_Agent d = login(user, user + "pass");
		waitForScreen(d, Home_Screen_Fragment.class);
		d.findViewById(R.id.MyLeadsLayout).performClick();
		waitForScreen(d, Dashboard_Fragment.class);
		d.findViewById(box).performClick();
		// Only the search tile needs a name typed and searched before a list appears.
		if (box == R.id.searchLayout) {
			waitForScreen(d, Search_Fragment.class);
			type(d, R.id.search_text, lead);
			d.findViewById(R.id.btn_search).performClick();
			waitForScreen(d, Search_Listing.class);
		}
		// The list fills asynchronously, so the test waits for a view holding a text that equals
		// the lead's name.
		waitUntil(() -> shown(d).getView() != null && withText(shown(d).getView(), lead) != null);
		// Walks up from the matching text to its enclosing ListView; the walk relies on the name
		// sitting inside a ListView.
		View row = withText(shown(d).getView(), lead), list = row;
		while (!(list instanceof ListView))
			list = (View) list.getParent();
		// Some lists handle taps through an item click listener and others through a click
		// listener on the row, the text's parent, so both are covered.
		if (((ListView) list).getOnItemClickListener() != null)
			((ListView) list).performItemClick(row, ((ListView) list).getPositionForView(row), 0);
		else
			((View) row.getParent()).performClick();
		waitForScreen(d, screen);
		// ShowHideLayout turning visible marks that the opened screen has loaded its lead.
		waitUntil(() -> d.findViewById(R.id.ShowHideLayout).getVisibility() == View.VISIBLE);
		return d;
	}

	/** Taps Schedule New or Reschedule on the card and waits for the form, its action fixed. */
	private static void openSaveForm(Dashboard_Agent d, int button, String action) {
		// The card must have its schedule date before the buttons are used.
		waitUntil(() -> text(d, R.id.scheduleDate).length() > 0);
		d.findViewById(button).performClick();
		waitForScreen(d, MyActionableSave.class);
		// The form's action spinner must arrive preset to the card's action and disabled.
		Spinner spinner = d.findViewById(R.id.actionTakenSpinner);
		waitUntil(() -> spinner.getAdapter() != null);
		assertEquals(action, spinner.getSelectedItem());
		assertFalse(spinner.isEnabled());
	}

	/** Writes a photo where the camera intent asks and hands the result back; returns its name. */
	private static String takePhoto(Dashboard_Agent d, int button) throws Exception {
		// External storage is reported as mounted before the camera button is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		d.findViewById(button).performClick();
		IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo file is the path of the EXTRA_OUTPUT Uri, and its folder must be named after
		// the album_name string.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(d.getString(R.string.album_name), photo.getParentFile().getName());
		// The bytes written here are the "photo" text that the upload check reads back.
		Files.write(photo.toPath(), "photo".getBytes());
		// A null result Intent mirrors a camera that writes to EXTRA_OUTPUT and returns no data.
		shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return photo.getName();
	}

	/** Hands a picture file back to the gallery chooser the form opened. */
	private static void pickFromGallery(Dashboard_Agent d, String name) throws Exception {
		IntentForResult gallery = shadowOf(d).getNextStartedActivityForResult();
		// The form starts a chooser, so the ACTION_GET_CONTENT request is wrapped in EXTRA_INTENT.
		Intent chosen = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, chosen.getAction());
		File picture = new File(Files.createTempDirectory("gallery").toFile(), name);
		// Each picture is written to a fresh temporary folder and holds its name without ".jpg";
		// for example "booking.jpg" contains "booking".
		Files.write(picture.toPath(), name.replace(".jpg", "").getBytes());
		// The pick is handed back as a file: Uri, which has a real path.
		shadowOf(d).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}


	/** Takes the service away, taps save and checks the form says the save failed and stays. */
	private void saveFails(Dashboard_Agent d, int button, Class<?> screen) {
		service.stop();
		// Counts the toasts already shown so the wait below ends only on a new one.
		int toasts = ShadowToast.shownToastCount();
		d.findViewById(button).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		drawFrames(d);
		assertEquals("Oops, something went wrong!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isInstance(shown(d)));
	}

	/** A picture provider that, like many document providers, names its pictures but gives no file path. */
	public static class NoPathPictures extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Answers any query with one DISPLAY_NAME column and one row, "scan.jpg", whatever
			// projection was asked for, so no path column is ever offered.
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { "scan.jpg" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}


	/**
	 * Depth-first search that returns the first TextView, or subclass such as a Button or
	 * CheckBox, whose whole text equals the argument, or null when there is none.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly; no key events or focus changes happen.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Picks the item in the spinner once its list has loaded, and lets its listener run. */
	private static void choose(Dashboard_Agent d, int id, String item) {
		// The adapter is set only once the list has loaded, so the test waits for it.
		Spinner spinner = d.findViewById(id);
		waitUntil(() -> spinner.getAdapter() != null);
		// Every match is selected in turn, so the last equal item wins if there are duplicates.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (spinner.getAdapter().getItem(i).equals(item))
				spinner.setSelection(i);
		// drawFrames lets the spinner's item-selected listener run before the assertion, which
		// fails if the item was missing.
		drawFrames(d);
		assertEquals(item, spinner.getSelectedItem());
	}

	/** The message of the latest alert shown (not a progress dialog), which it closes. */
	private static String alert() {
		// Scans from the newest dialog backwards and skips ProgressDialog, which is a subclass of
		// AlertDialog.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The loop has no lower bound; with no alert shown, get(-1) throws.
		for (int i = shown.size() - 1;; i--)
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				// Dismissing the dialog means a later call finds the next alert, not this one
				// again.
				shown.get(i).dismiss();
				return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
			}
	}

	/** The columns of the activity last logged on the lead, joined by spaces. */
	private String logged(String lead, String... columns) {
		// Rows come in the service's order, so the last one is the newest; with no rows for the
		// lead, get(-1) throws.
		List<Map<String, String>> rows = service.data.rows("activities", a -> a.get("LEAD").equals(lead));
		StringBuilder b = new StringBuilder();
		for (String c : columns)
			b.append(b.length() > 0 ? " " : "").append(rows.get(rows.size() - 1).get(c));
		return b.toString();
	}

	/** The DOC_TYPE the service keeps for the lead's document. */
	private String doc(String lead, String name) {
		// Takes the first row matching both the lead and the file name.
		return service.data.rows("documents", r -> r.get("LEAD").equals(lead) && r.get("FILE_NAME").equals(name))
				.get(0).get("DOC_TYPE");
	}
}
