/*
 * Robolectric tests drive Dashboard_Agent through the My Leads dashboard to create a lead and to
 * search leads, checking the form's refusals, the row stored in service.data, the toasts and the
 * rows shown in the result lists. Each test logs in through dashboard, reaches a screen with
 * createLeadForm or search, fills it with fill, and uses waitForScreen and waitUntil to let the
 * service's answers arrive before asserting. Calling service.stop() part way through makes the
 * later requests fail, which several tests use to check the error toasts. leaveBeforeTheAnswer
 * holds the lock of service.data so that a screen can be left before its answer is delivered.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CreateAndSearchLeadTest extends AppTestBase {

	@Test
	public void aSavedLeadIsKeptCountedOnTheDashboardAndFoundBySearch() {
		// agent2 starts with two leads, so the dashboard's count must read "2" before the form is
		// opened, and "3" once the new lead is saved.
		Dashboard_Agent d = dashboard("agent2", "agent2pass");
		TextView count = d.findViewById(R.id.leadsCount);
		waitUntil(() -> "2".equals(count.getText().toString()));
		View form = createLeadForm(d);
		Spinner city = form.findViewById(R.id.SpinnerCity);
		// The city spinner holds four entries, with Pune at position 3; fill selects that
		// position, which is why the stored LOCATION is Pune.
		assertEquals(4, city.getAdapter().getCount());
		assertEquals("Pune", city.getAdapter().getItem(3));
		assertEquals("Orchid Heights", ((Spinner) form.findViewById(R.id.SpinnerProject)).getAdapter().getItem(4));

		fill(form, "Tara", "Bose", "9820055123");
		form.findViewById(R.id.btn_save).performClick();
		waitForScreen(d, Dashboard_Fragment.class);
		// The toast's LD1022 and the stored row's ID "1022" are the same number, so the new lead
		// is the one looked up on the next line.
		assertEquals("Success: lead LD1022 created for Tara Bose", ShadowToast.getTextOfLatestToast());
		Map<String, String> lead = service.data.find("leads", "ID", "1022");
		// The joined fields follow fill's picks in order: Pune, Primary, the 50 Lac - 75 Lac
		// budget, Referral, BUYER and Orchid Heights, plus the logged-in owner and the typed
		// mobile.
		assertEquals("agent2 9820055123 Pune Primary 50 Lac - 75 Lac Referral BUYER Orchid Heights",
				String.join(" ", lead.get("OWNER"), lead.get("MOBILE"), lead.get("LOCATION"), lead.get("INTERESTED_IN"),
						lead.get("BUDGET"), lead.get("LEAD_SOURCE"), lead.get("LEAD_TYPE"), lead.get("PROJECT")));
		// The count view is looked up again rather than reusing count, because the dashboard has
		// just been shown anew after the save.
		TextView newCount = d.findViewById(R.id.leadsCount);
		waitUntil(() -> "3".equals(newCount.getText().toString()));

		// The lowercase query "bose" still finds "Tara Bose", so the search does not depend on
		// letter case.
		ListView found = search(d, "bose", Search_Listing.class);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Tara Bose 9820055123", row(found, 0));
	}

	@Test
	public void theFormRefusesAMissingNameMobileOrCity() {
		View form = createLeadForm(dashboard("agent2", "agent2pass"));
		// Each case differs from a valid form in one field only, so each assertion names the one
		// check that refused it.
		fill(form, "", "Bose", "9820055123");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("First Name Can't be Blank", ((EditText) form.findViewById(R.id.EtFName)).getError());

		fill(form, "Tara", "Bose", "");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("Mobile Can't be Blank", ((EditText) form.findViewById(R.id.EtMobile)).getError());

		fill(form, "Tara", "Bose", "9820055123");
		((Spinner) form.findViewById(R.id.SpinnerCity)).setSelection(0);
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("Please Select City", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMobileTooLongWithASpaceIsRefusedNotCut() {
		View form = createLeadForm(dashboard("agent2", "agent2pass"));
		// With the space the mobile is eleven characters long, and the form reports the same
		// blank-mobile error rather than saving a shortened number.
		fill(form, "Tara", "Bose", "98900 11223");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("Mobile Can't be Blank", ((EditText) form.findViewById(R.id.EtMobile)).getError());
	}

	@Test
	public void withTheListsNotLoadedSaveAsksForTheCityInsteadOfCrashing() {
		Dashboard_Agent d = dashboard("agent2", "agent2pass");
		// The service is stopped after the dashboard has loaded, so the form's lists cannot be
		// filled; the fields are set directly because fill's spinner positions would not exist.
		service.stop();
		View form = createLeadForm(d);
		((EditText) form.findViewById(R.id.EtFName)).setText("Tara");
		((EditText) form.findViewById(R.id.EtLName)).setText("Bose");
		((EditText) form.findViewById(R.id.EtMobile)).setText("9820055123");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("Please Select City", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormShowsTheToolbarBackAgainAfterHomeFromTheDrawer() {
		Dashboard_Agent d = dashboard("agent2", "agent2pass");
		createLeadForm(d);
		((RecyclerView) d.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
		waitForScreen(d, Home_Screen_Fragment.class);
		d.getSupportFragmentManager().popBackStack();
		waitForScreen(d, Create_Lead_Fragment.class);
		assertEquals(View.VISIBLE, Dashboard_Agent.sBackButton.getVisibility());
	}

	@Test
	public void leavingTheFormOrTheResultsBeforeTheServiceAnswersDoesNotCrash() {
		Dashboard_Agent d = dashboard("agent2", "agent2pass");
		// Each call taps a screen's button, leaves before the service answers, and then lets the
		// answer arrive; reaching the end of the test without an exception is the check.
		leaveBeforeTheAnswer(d, R.id.createLeadLayout, Create_Lead_Fragment.class, Dashboard_Fragment.class);
		d.findViewById(R.id.searchLayout).performClick();
		waitForScreen(d, Search_Fragment.class);
		leaveBeforeTheAnswer(d, R.id.btn_search, Search_Listing.class, Search_Fragment.class);

		// lead1's search results open in Search_Listing_NotAgent rather than Search_Listing, so
		// that screen's late answer is covered too.
		Dashboard_Agent m = dashboard("lead1", "lead1pass");
		m.findViewById(R.id.searchLayout).performClick();
		waitForScreen(m, Search_Fragment.class);
		leaveBeforeTheAnswer(m, R.id.btn_search, Search_Listing_NotAgent.class, Search_Fragment.class);
	}

	@Test
	public void aSearchThatFailsSaysSoAndShowsNoEarlierResults() {
		Dashboard_Agent d = dashboard("agent2", "agent2pass");
		// A first successful search fills the result list, so the later assertNull shows that
		// those four rows are not shown again after the failed search.
		assertEquals(4, search(d, "SH", Search_Listing.class).getAdapter().getCount());
		d.getSupportFragmentManager().popBackStack();
		waitForScreen(d, Search_Fragment.class);
		service.stop();
		((EditText) d.findViewById(R.id.search_text)).setText("bose");
		d.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> ShadowToast.showedToast("Oops, something went wrong!"));
		// On failure the list is left with no adapter at all rather than an empty or stale one.
		assertNull(((ListView) d.findViewById(R.id.SearchList)).getAdapter());
	}

	@Test
	public void aManagersSearchThatFailsSaysSo() {
		Dashboard_Agent d = dashboard("lead1", "lead1pass");
		d.findViewById(R.id.searchLayout).performClick();
		waitForScreen(d, Search_Fragment.class);
		service.stop();
		// The search text is left empty here; the failure toast must still appear on the manager's
		// result screen.
		d.findViewById(R.id.btn_search).performClick();
		waitForScreen(d, Search_Listing_NotAgent.class);
		waitUntil(() -> ShadowToast.showedToast("Oops, something went wrong!"));
	}

	@Test
	public void anAgentFindsOwnLeadsByNameAndAResultOpensMyActionable() {
		Dashboard_Agent d = dashboard("agent2", "agent2pass");
		ListView found = search(d, "SH", Search_Listing.class);
		assertEquals(4, found.getAdapter().getCount());
		// Results come in this order: Arvind Shetty first and Kavita Joshi second, each shown as
		// name and mobile.
		assertEquals("Arvind Shetty 9820022013", row(found, 0));
		assertEquals("Kavita Joshi 9820022010", row(found, 1));

		// The row view passed to performItemClick is built by the adapter for position 1, Kavita
		// Joshi, whose lead is 1010.
		found.performItemClick(found.getAdapter().getView(1, null, found), 1, 0);
		waitForScreen(d, MyActionable.class);
		assertEquals("1010 LD1010 SEARCH", String.join(" ", shown(d).getArguments().getString("LeadId"),
				shown(d).getArguments().getString("ID"), shown(d).getArguments().getString("Mode")));
	}

	@Test
	public void anEmptySearchListsAllTheAgentsLeadsAndNoMatchShowsTheToast() {
		Dashboard_Agent d = dashboard("agent2", "agent2pass");
		// An empty query lists all five of agent2's leads, one more than "SH" matches.
		assertEquals(5, search(d, "", Search_Listing.class).getAdapter().getCount());

		d.getSupportFragmentManager().popBackStack();
		waitForScreen(d, Search_Fragment.class);
		((EditText) d.findViewById(R.id.search_text)).setText("nair");
		d.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> ShadowToast.showedToast("No matching search found!"));
		assertNull(((ListView) d.findViewById(R.id.SearchList)).getAdapter());
	}

	@Test
	public void aManagerGetsTheMatchesCountedPerEmployee() {
		ListView found = search(dashboard("lead1", "lead1pass"), "sh", Search_Listing_NotAgent.class);
		assertEquals(2, found.getAdapter().getCount());
		// For a manager each row is an employee; the second text view holds that employee's bucket
		// counts rather than a mobile.
		assertEquals("Ravi Kumar (Mumbai) Leads 0  F2F 1  SV 0  DN 0  Closure 0", row(found, 0));
		assertEquals("Priya Shah (Mumbai) Leads 1  F2F 1  SV 1  DN 1  Closure 0", row(found, 1));
	}

	/** Logs in and opens Home's "My Leads" tile, the Dashboard_Fragment of Create Lead and Search. */
	private static Dashboard_Agent dashboard(String user, String password) {
		Dashboard_Agent d = login(user, password);
		waitForScreen(d, Home_Screen_Fragment.class);
		d.findViewById(R.id.MyLeadsLayout).performClick();
		waitForScreen(d, Dashboard_Fragment.class);
		return d;
	}


	/**
	 * Opens the Create Lead form and waits until ShowHideLayout becomes visible, which the tests
	 * treat as the form being ready; the returned view is the shown fragment's root.
	 */
	private static View createLeadForm(Dashboard_Agent d) {
		d.findViewById(R.id.createLeadLayout).performClick();
		waitForScreen(d, Create_Lead_Fragment.class);
		View form = shown(d).getView();
		waitUntil(() -> form.findViewById(R.id.ShowHideLayout).getVisibility() == View.VISIBLE);
		return form;
	}

	/** Types the texts and picks Pune, Primary, 50 Lac to 75 Lac, Referral, BUYER, Orchid Heights. */
	private static void fill(View form, String first, String last, String mobile) {
		((EditText) form.findViewById(R.id.EtFName)).setText(first);
		((EditText) form.findViewById(R.id.EtLName)).setText(last);
		((EditText) form.findViewById(R.id.EtMobile)).setText(mobile);
		// The array is read in pairs (spinner id, position): i = 0 selects position 3 of
		// SpinnerCity, i = 2 selects position 1 of SpinnerIntrested, and so on up to
		// SpinnerProject at position 4.
		int[] picks = { R.id.SpinnerCity, 3, R.id.SpinnerIntrested, 1, R.id.SpinnerMinBudget, 2, R.id.SpinnerBudget, 3,
				R.id.SpinnerSource, 3, R.id.SpinnerLeadType, 1, R.id.SpinnerProject, 4 };
		for (int i = 0; i < picks.length; i += 2)
			((Spinner) form.findViewById(picks[i])).setSelection(picks[i + 1]);
	}

	/** Taps the button while the service holds its answers, goes back, then lets the answers come. */
	private void leaveBeforeTheAnswer(Dashboard_Agent d, int button, Class<?> screen, Class<?> before) {
		// Everything inside this block runs while the test holds service.data's lock, which is
		// what keeps the answers back; they can only be delivered once the block ends.
		synchronized (service.data) {
			d.findViewById(button).performClick();
			waitForScreen(d, screen);
			d.getSupportFragmentManager().popBackStack();
			waitForScreen(d, before);
		}
		// After the lock is released, the test waits until no shown dialog is still showing, which
		// means the late answers have been handled.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	private static ListView search(Dashboard_Agent d, String text, Class<?> results) {
		d.findViewById(R.id.searchLayout).performClick();
		waitForScreen(d, Search_Fragment.class);
		((EditText) d.findViewById(R.id.search_text)).setText(text);
		d.findViewById(R.id.btn_search).performClick();
		waitForScreen(d, results);
		ListView list = d.findViewById(R.id.SearchList);
		// The adapter is set only when results arrive, so a non-null adapter marks the end of
		// loading.
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String row(ListView list, int position) {
		// Passing null as convertView makes the adapter build a fresh row, whose user_name and
		// user_number texts are joined with one space.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.user_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.user_number)).getText();
	}
}
