/*
 * Robolectric tests that drive the real screens against the service AppTestBase starts. Each test
 * logs in and reaches a screen through a home tile or a drawer row. It then runs the main looper
 * until async loads finish and checks text in views. They cover the claims list with its failure,
 * early-leave and empty cases. They also cover the brokerage calculator's commission, period
 * salary and incentive figures, the incentive calculator's chained fields and the FAQ page.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ClaimsAndCalculatorsTest extends AppTestBase {

	@Test
	public void myClaimsListsTheUsersClaimsWithTheCountAndPayment() {
		Dashboard_Agent dashboard = home("agent2", "agent2pass");
		dashboard.findViewById(R.id.MyClaimsLayout).performClick();
		waitForScreen(dashboard, My_Expense_Listing.class);
		View screen = shown(dashboard).getView();
		ListView list = screen.findViewById(R.id.ExpenseList);
		waitUntil(() -> list.getAdapter() != null);

		assertEquals("2", text(screen.findViewById(R.id.count)));
		assertEquals("Priya Shah", text(screen.findViewById(R.id.EmpName)));
		// populateItems lays out the ListView's rows so that getChildAt can return them.
		shadowOf(list).populateItems();
		View newest = list.getChildAt(0), oldest = list.getChildAt(1);
		assertEquals("Brochure printing", text(newest.findViewById(R.id.ExpenseName)));
		assertEquals("450", text(newest.findViewById(R.id.Amount)));
		assertEquals("Rejected", text(newest.findViewById(R.id.Status)));
		assertEquals("Unpaid", text(newest.findViewById(R.id.PaymentStatus)));
		// Claim dates are relative to the service data's today, so this expectation moves with the
		// clock.
		assertEquals(service.data.today.minusDays(4).toString(), text(newest.findViewById(R.id.ExpenseDate)));
		assertEquals("Outstation travel", text(oldest.findViewById(R.id.ExpenseName)));
		assertEquals("Paid", text(oldest.findViewById(R.id.PaymentStatus)));
	}

	@Test
	public void myClaimsThatCannotLoadSaySoInsteadOfShowingTheEarlierClaims() {
		Dashboard_Agent dashboard = home("agent2", "agent2pass");
		dashboard.findViewById(R.id.MyClaimsLayout).performClick();
		waitForScreen(dashboard, My_Expense_Listing.class);
		waitUntil(() -> ((ListView) dashboard.findViewById(R.id.ExpenseList)).getAdapter() != null);
		dashboard.getSupportFragmentManager().popBackStack();
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		service.stop();

		dashboard.findViewById(R.id.MyClaimsLayout).performClick();
		waitUntil(() -> ShadowToast.showedToast("Oops, something went wrong!"));
		waitForScreen(dashboard, Home_Screen_Fragment.class);
	}

	@Test
	public void myClaimsLeftBeforeTheyLoadDoNotCrash() {
		Dashboard_Agent dashboard = home("agent2", "agent2pass");
		leaveWhileLoading(dashboard, R.id.MyClaimsLayout, My_Expense_Listing.class);
		assertTrue(shown(dashboard) instanceof Home_Screen_Fragment);
	}

	@Test
	public void aUserWithoutClaimsGetsTheToastAndHome() {
		Dashboard_Agent dashboard = home("lead1", "lead1pass");
		dashboard.findViewById(R.id.MyClaimsLayout).performClick();
		waitUntil(() -> ShadowToast.showedToast("No Expense found!"));
		waitForScreen(dashboard, Home_Screen_Fragment.class);
	}

	@Test
	public void brokerageCalculatorWorksOutCommissionSalaryAndRunRateFromTheSlabs() {
		Dashboard_Agent dashboard = brokerageCalculator();
		type(dashboard, R.id.annualSalary, "360000");
		type(dashboard, R.id.annualTarget, "1440000");
		assertEquals("18000.00", text(dashboard.findViewById(R.id.Mycommission)));
		type(dashboard, R.id.annualTarget, "3240000");
		assertEquals("153000.00", text(dashboard.findViewById(R.id.Mycommission)));

		dashboard.findViewById(R.id.targetEndDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.APRIL, 10);
		// The positive button applies the picked date, and idling the main looper lets the
		// listener's update reach the field.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("100000.00", text(dashboard.findViewById(R.id.salaryReceivedForPeriod)));

		type(dashboard, R.id.revenueCollected, "720000");
		assertEquals("26500.00", text(dashboard.findViewById(R.id.incentiveDue)));
	}

	@Test
	public void brokerageCalculatorWorksOutThePeriodSalaryForTheTypedSalaryAndThePickedDates() {
		Dashboard_Agent dashboard = brokerageCalculator();
		type(dashboard, R.id.annualSalary, "360000");
		assertEquals("360000.00", text(dashboard.findViewById(R.id.salaryReceivedForPeriod)));

		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The end date is picked before the start date. The start field shows dd/MM/yyyy, so 2
		// January becomes 02/01 with the year appended.
		pickDate(dashboard, R.id.targetEndDate, year + 1, Calendar.MARCH, 31);
		pickDate(dashboard, R.id.targetStartDate, year, Calendar.JANUARY, 2);
		assertEquals("02/01/" + year, text(dashboard.findViewById(R.id.targetStartDate)));
	}

	@Test
	public void brokerageCalculatorShowsNoCommissionWithoutTargetAndZeroRunRateWithoutPeriodSalary() {
		Dashboard_Agent dashboard = brokerageCalculator();
		type(dashboard, R.id.annualSalary, "360000");
		assertEquals("", text(dashboard.findViewById(R.id.Mycommission)));

		type(dashboard, R.id.revenueCollected, "720000");
		assertEquals("0.00", text(dashboard.findViewById(R.id.incentiveDue)));
	}

	@Test
	public void incentiveCalculatorChainsItsResultsAndNextNeedsTheSalesRevenue() {
		Dashboard_Agent dashboard = home("agent2", "agent2pass");
		openDrawerRow(dashboard, 1);
		waitForScreen(dashboard, Incentive_Calculator.class);

		// Pressing Next with no sales revenue only shows a toast and stays on the calculator.
		dashboard.findViewById(R.id.nextBtn).performClick();
		assertTrue(ShadowToast.showedToast("Please enter Sales Revenue to continue"));
		assertTrue(shown(dashboard) instanceof Incentive_Calculator);

		type(dashboard, R.id.plannedRevenue, "1000000");
		type(dashboard, R.id.sellUnits, "4");
		type(dashboard, R.id.averageTickets, "5000000");
		type(dashboard, R.id.brokerage, "2");
		// These values match 5000000 × 2% = 100000 per unit, 100000 × 4 = 400000, 1000000 − 400000
		// = 600000, and 600000 / 400000 = 1.5.
		assertEquals("100000.0", text(dashboard.findViewById(R.id.brokerageperUnit)));
		assertEquals("400000.0", text(dashboard.findViewById(R.id.totalBrokerage)));
		assertEquals("600000.0", text(dashboard.findViewById(R.id.difference)));
		assertEquals("1.5", text(dashboard.findViewById(R.id.additionalUnits)));

		// With revenue filled in, Next opens the brokerage calculator.
		dashboard.findViewById(R.id.nextBtn).performClick();
		waitForScreen(dashboard, Brokerage_Calculator.class);
	}

	@Test
	public void incentiveCalculatorWorksItOutAgainWhenAnEarlierFieldChanges() {
		Dashboard_Agent dashboard = home("agent2", "agent2pass");
		openDrawerRow(dashboard, 1);
		waitForScreen(dashboard, Incentive_Calculator.class);
		type(dashboard, R.id.plannedRevenue, "1000000");
		type(dashboard, R.id.sellUnits, "4");
		type(dashboard, R.id.averageTickets, "5000000");
		type(dashboard, R.id.brokerage, "2");

		// A halved ticket gives 50000 per unit and 200000 in total, so 800000 remains and 800000 /
		// 200000 = 4.0.
		type(dashboard, R.id.averageTickets, "2500000");
		assertEquals("50000.0", text(dashboard.findViewById(R.id.brokerageperUnit)));
		assertEquals("200000.0", text(dashboard.findViewById(R.id.totalBrokerage)));
		assertEquals("800000.0", text(dashboard.findViewById(R.id.difference)));
		assertEquals("4.0", text(dashboard.findViewById(R.id.additionalUnits)));
		// Changing the first field recomputes the difference: 1200000 − 200000 = 1000000.
		type(dashboard, R.id.plannedRevenue, "1200000");
		assertEquals("1000000.0", text(dashboard.findViewById(R.id.difference)));
	}

	@Test
	public void faqShowsTheAppsPageWithTheUsersName() throws Exception {
		Dashboard_Agent dashboard = home("agent2", "agent2pass");
		openDrawerRow(dashboard, 2);
		waitForScreen(dashboard, FAQ.class);

		View faq = shown(dashboard).getView();
		assertEquals("Priya Shah", text(faq.findViewById(R.id.EmpName)));
		WebView page = faq.findViewById(R.id.faq_web_view);
		assertEquals("file:///android_asset/faq.html", shadowOf(page).getLastLoadedUrl());
		// The \A delimiter makes Scanner return the whole asset as one token.
		assertTrue(new Scanner(dashboard.getAssets().open("faq.html")).useDelimiter("\\A").next()
				.contains("How do I mark my attendance?"));
	}

	private static Dashboard_Agent home(String user, String password) {
		Dashboard_Agent dashboard = login(user, password);
		waitForScreen(dashboard, Home_Screen_Fragment.class);
		return dashboard;
	}

	/** Opens the calculator from Home's My Incentives tile once its slabs are in the Brokerage table. */
	private static Dashboard_Agent brokerageCalculator() {
		Dashboard_Agent dashboard = home("agent2", "agent2pass");
		dashboard.findViewById(R.id.MyIncentivesLayout).performClick();
		waitForScreen(dashboard, Brokerage_Calculator.class);
		// Four rows assumes the service data holds four slabs; any other count fails the wait
		// after 30 seconds.
		waitUntil(() -> new DBHelperJLL(dashboard).fetchBrokerage().getCount() == 4);
		return dashboard;
	}

	/**
	 * Rows 1 and 2 are the Incentive Calculator and FAQ. The drawn frames let the drawer slide in
	 * and lay out its rows; without them, findViewHolderForAdapterPosition has no holder to
	 * return.
	 */
	private static void openDrawerRow(Dashboard_Agent dashboard, int row) {
		Dashboard_Agent.sMenuButton.performClick();
		drawFrames(dashboard);
		RecyclerView menu = dashboard.findViewById(R.id.recyclerView);
		menu.findViewHolderForAdapterPosition(row).itemView.performClick();
	}


	private static void pickDate(Dashboard_Agent dashboard, int field, int year, int month, int day) {
		dashboard.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The assertions that follow a call rely on the screens recomputing as soon as the text
	 * changes, without idling the looper.
	 */
	private static void type(Dashboard_Agent dashboard, int field, String value) {
		((EditText) dashboard.findViewById(field)).setText(value);
	}

	/**
	 * Casts the view to TextView, which also covers EditText fields.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
