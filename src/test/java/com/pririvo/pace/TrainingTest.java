/*
 * Robolectric tests that drive the agent dashboard through the training features: the training
 * list, a training's description, its question slides, feedback, submission, scores and the
 * leaderboard. Helpers such as login, waitForScreen, waitUntil, shown and the service field are
 * inherited from AppTestBase. The private helpers here walk the menu chain (home, development
 * menu, training list, description, question list). They also locate option views inside btLayout
 * and read the app's SQLite tables through DBHelperJLL. Requests finish asynchronously, so each
 * step waits on a screen, a list adapter or a toast before asserting. The expected titles, ids and
 * scores all come from the data the service returns for each login.
 */
package com.pririvo.pace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pririvo.pace.model.TrainingListModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest extends AppTestBase {

	@Test
	public void theListShowsActiveAndHistoryTrainingsTheirHeadersToggleAndARowOpensItsDescription() {
		// agent2 has two active trainings and one finished one in history.
		Dashboard_Agent d = trainings(login("agent2", "agent2pass"));
		ListView active = d.findViewById(R.id.trainingListView), history = d.findViewById(R.id.HistorytrainingListView);
		assertEquals("Negotiation skills", title(active, 0));
		assertEquals("Site visit etiquette", title(active, 1));
		assertEquals("Skyline Towers product basics", title(history, 0));
		// getView with a null convertView builds a fresh row, so the score can be read without the
		// history list being laid out.
		assertEquals("83", text(history.getAdapter().getView(0, null, history).findViewById(R.id.Score)));

		// The header toggles its list: the first tap hides it, the second shows it again.
		click(d, R.id.ActiveTrainingsTV);
		assertEquals(View.GONE, active.getVisibility());
		click(d, R.id.ActiveTrainingsTV);
		assertEquals(View.VISIBLE, active.getVisibility());
		// A null view and position 1 open the second row, "Site visit etiquette".
		active.performItemClick(null, 1, 0);
		waitForScreen(d, Training_Decription_Fragment.class);
		assertEquals("Site visit etiquette", text(d.findViewById(R.id.trainingTitle)));

		// lead1 has one active training and no history. Tapping the History header toggles the "no
		// record" label the same way the active header toggles its list.
		Dashboard_Agent lead = trainings(login("lead1", "lead1pass"));
		assertEquals(1, ((ListView) lead.findViewById(R.id.trainingListView)).getAdapter().getCount());
		View noHistory = lead.findViewById(R.id.HistoryNoRecordFoundTV);
		assertEquals(View.VISIBLE, noHistory.getVisibility());
		click(lead, R.id.HistoryTrainingsTV);
		assertEquals(View.GONE, noHistory.getVisibility());
	}

	@Test
	public void aTrainingShowsItsImageAndTextAndStartLoadsItsQuestionsIntoTheLocalTables() {
		Dashboard_Agent d = trainings(login("agent2", "agent2pass"));
		((ListView) d.findViewById(R.id.trainingListView)).performItemClick(null, 0, 0);
		waitForScreen(d, Training_Decription_Fragment.class);
		assertEquals("How to handle a discount request and close the deal.", text(d.findViewById(R.id.trainingDesc)));
		// The image arrives asynchronously, so the test waits for it before checking the button.
		waitForImage(d.findViewById(R.id.trainingImage));
		assertEquals("Let's Start", text(d.findViewById(R.id.participateBtn)));

		click(d, R.id.participateBtn);
		waitForScreen(d, QuestionListing_Fragment.class);
		assertEquals("Negotiation skills", text(d.findViewById(R.id.header)));
		// Slide labels are 1-based: child 1 reads "Slide 2". getChildAt only works once the list
		// has been laid out.
		assertEquals("Slide 2", text(((ListView) d.findViewById(R.id.questionsList)).getChildAt(1).findViewById(R.id.rowId)));
		// Selecting the constant 0 makes rows() key the count under "0". Starting the training
		// wrote 2 questions, 6 options and 1 feedback question locally.
		assertEquals("2", rows(d, "SELECT 0, COUNT(*) FROM QuestionTB").get("0"));
		assertEquals("6", rows(d, "SELECT 0, COUNT(*) FROM OptionTB").get("0"));
		assertEquals("1", rows(d, "SELECT 0, COUNT(*) FROM FeedbackTB").get("0"));
	}

	@Test
	public void aTrainingWhoseQuestionsCannotBeFetchedStaysOnItsDescriptionAndSaysSo() {
		Dashboard_Agent d = trainings(login("agent2", "agent2pass"));
		((ListView) d.findViewById(R.id.trainingListView)).performItemClick(null, 0, 0);
		waitForScreen(d, Training_Decription_Fragment.class);
		// With the service stopped, the question fetch behind participate fails.
		service.stop();
		click(d, R.id.participateBtn);
		waitUntil(() -> "Oops, something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(d) instanceof Training_Decription_Fragment);
		// A failed fetch leaves Training_attempted empty, so no attempt is recorded.
		assertEquals("0", rows(d, "SELECT 0, COUNT(*) FROM Training_attempted").get("0"));
	}

	@Test
	public void answersAreKeptAnsweredSlidesMarkedAndAQuestionImageOpensFullScreen() {
		// agent1 has to mark attendance before reaching trainings. Row 1 is a training of three
		// questions.
		Dashboard_Agent d = start(agent1AtHome(), R.id.trainingListView, 1);
		slide(d, 0);
		assertEquals("Question No: 1/3", text(d.findViewById(R.id.qusNo)));
		// An unanswered question shows no right/wrong mark.
		assertEquals(View.GONE, mark(d, 0).getVisibility());
		click(d, R.id.qusImg);
		waitForScreen(d, FullImg_Fragment.class);
		waitForImage(d.findViewById(R.id.qusImg));
		d.getSupportFragmentManager().popBackStack();
		waitForScreen(d, Question_Fragment.class);

		// The first question is single choice: a tap gives the option the option_selected
		// background.
		option(d, 0).performClick();
		assertEquals(R.drawable.option_selected, res(option(d, 0).getBackground()));
		click(d, R.id.nextBtn);
		waitForQuestion(d, 1);
		// The second question is multiple choice, so options 0 and 2 are both ticked.
		option(d, 0).performClick();
		option(d, 2).performClick();
		click(d, R.id.nextBtn);
		waitForQuestion(d, 2);
		click(d, R.id.prevBtn);
		waitForQuestion(d, 1);
		// Going back to question 2 restores the saved tick on option 2.
		assertEquals(R.drawable.checked, tick(d, 2));
		click(d, R.id.homeBtn);
		waitForScreen(d, QuestionListing_Fragment.class);

		ListView slides = d.findViewById(R.id.questionsList);
		// Answered slides get the question_save background; slide 3, still unanswered, keeps
		// questionsbackground.
		assertEquals(R.drawable.question_save, res(slides.getChildAt(1).findViewById(R.id.rowLayout).getBackground()));
		assertEquals(R.drawable.questionsbackground, res(slides.getChildAt(2).findViewById(R.id.rowLayout).getBackground()));
		Map<String, String> answers = rows(d, "SELECT QusId, Ans_Id FROM QuestionTB");
		assertEquals("1", answers.get("101"));
		// A multiple choice answer is stored as each option id followed by a space, joined with
		// commas: ids 4 and 6 give "4 ,6 ".
		assertEquals("4 ,6 ", answers.get("102"));
	}

	@Test
	public void aRestoredMultipleChoiceAnswerCanBeUntickedAndIsSavedWithoutIt() {
		Dashboard_Agent d = start(trainings(login("agent2", "agent2pass")), R.id.trainingListView, 0);
		slide(d, 1);
		option(d, 0).performClick();
		option(d, 2).performClick();
		click(d, R.id.prevBtn);
		waitForQuestion(d, 0);
		click(d, R.id.nextBtn);
		waitForQuestion(d, 1);
		// The restored tick on option 0 is removed, leaving only option 2, so question 202 is
		// saved as "23 ".
		option(d, 0).performClick();
		assertEquals(R.drawable.unchecked, tick(d, 0));
		assertEquals(R.drawable.checked, tick(d, 2));
		click(d, R.id.homeBtn);
		waitForScreen(d, QuestionListing_Fragment.class);
		assertEquals("23 ", rows(d, "SELECT QusId, Ans_Id FROM QuestionTB").get("202"));
	}

	@Test
	public void feedbackKeepsSingleMultipleAndFreeTextAnswers() {
		Dashboard_Agent d = start(agent1AtHome(), R.id.trainingListView, 1);
		click(d, R.id.feedbackBtn);
		// Feedback is refused while the training's questions are unanswered.
		assertEquals("Please mark questions to submit feedback.", ShadowToast.getTextOfLatestToast());
		answerEachWithTheFirstOption(d);

		click(d, R.id.feedbackBtn);
		// Feedback row 0 is single choice, row 1 multiple choice and row 2 free text.
		feedback(d, 0);
		option(d, 1).performClick();
		click(d, R.id.nextBtn);
		// Waits on the fragment's mPosition field, because the same fragment class shows every
		// feedback question.
		waitUntil(() -> ((Feedback_Fragment) shown(d)).mPosition == 1);
		option(d, 0).performClick();
		option(d, 2).performClick();
		click(d, R.id.nextBtn);
		waitUntil(() -> ((Feedback_Fragment) shown(d)).mPosition == 2);
		((EditText) d.findViewById(R.id.btLayout).findViewWithTag("0")).setText("Add a map");
		click(d, R.id.nextBtn);
		waitForScreen(d, QuestionListing_Fragment.class);

		Map<String, String> feedback = rows(d, "SELECT QusId, Ans_Id FROM FeedbackTB");
		// The single choice is stored as "12" and the two ticks as "14 ,16 ". The free text goes
		// to Ans_Text rather than Ans_Id.
		assertEquals("12", feedback.get("104"));
		assertEquals("14 ,16 ", feedback.get("105"));
		assertEquals("Add a map", rows(d, "SELECT QusId, Ans_Text FROM FeedbackTB").get("106"));
	}

	@Test
	public void aRestoredFeedbackChoiceCanBeUntickedAndPreviousWithoutAPositionStaysPut() {
		Dashboard_Agent d = start(agent1AtHome(), R.id.trainingListView, 1);
		answerEachWithTheFirstOption(d);
		click(d, R.id.feedbackBtn);
		feedback(d, 1);
		option(d, 0).performClick();
		option(d, 2).performClick();
		click(d, R.id.homeBtn);
		// Reopening feedback row 1 restores ticks on options 0 and 2; unticking option 0 leaves
		// only "16 ".
		feedback(d, 1);
		option(d, 0).performClick();
		assertEquals(R.drawable.unchecked, tick(d, 0));
		click(d, R.id.homeBtn);
		waitForScreen(d, FeedbackListing_Fragment.class);
		assertEquals("16 ", rows(d, "SELECT QusId, Ans_Id FROM FeedbackTB").get("105"));

		// Each fragment is created with no position arguments, and commitNow shows it at once.
		// Tapping prev must keep that very instance on screen.
		for (Fragment open : new Fragment[] { new Feedback_Fragment(), new Question_Fragment() }) {
			d.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, open).commitNow();
			click(d, R.id.prevBtn);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shown(d) == open);
		}
	}

	@Test
	public void submitTappedAgainAfterAFailedAttemptSendsTheSameDocument() throws Exception {
		Dashboard_Agent d = start(trainings(login("agent2", "agent2pass")), R.id.trainingListView, 0);
		slide(d, 0);
		option(d, 0).performClick();
		click(d, R.id.homeBtn);
		waitForScreen(d, QuestionListing_Fragment.class);
		// a service that fails every call and keeps what it was sent
		List<String> sent = Collections.synchronizedList(new ArrayList<>());
		// Port 0 lets the system pick a free port. A 500 response with length -1 sends no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			sent.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		// From here on, the submit requests are expected to reach the failing server.
		System.setProperty("pace.service", "http://127.0.0.1:" + failing.getAddress().getPort());
		for (int i = 0; i < 2; i++) {
			// Submit is tapped twice, each time after the previous busy dialog has closed.
			Dialog busy = clickAndGetDialog(d, R.id.finalSubmitBtn);
			waitUntil(() -> !busy.isShowing());
		}
		failing.stop(0);
		assertEquals(2, sent.size());
		// The second attempt must send exactly the same body as the first.
		assertEquals(sent.get(0), sent.get(1));
	}

	@Test
	public void leavingAScreenBeforeItsRequestEndsDoesNoHarm() {
		// The dashboard is built by hand from the login's next intent, so the controller is kept
		// for recreate.
		Login login = typeLogin("agent2", "agent2pass");
		Intent[] next = new Intent[1];
		// A one-element array carries the result out of the lambda, because captured locals must
		// be effectively final.
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		ActivityController<Dashboard_Agent> c = Robolectric.buildActivity(Dashboard_Agent.class, next[0]).setup();
		Dashboard_Agent d = developmentMenu(c.get());
		// Back is pressed while the scores request is still running, and the flow carries on
		// afterwards.
		back(d, clickAndGetDialog(d, R.id.myScoresLayout));
		click(d, R.id.myTrainingLayout);
		waitForList(d, Tarining_Listing_Fragment.class, R.id.trainingListView).performItemClick(null, 1, 0);
		waitForScreen(d, Training_Decription_Fragment.class);
		// Back during the participate request must leave the training list usable.
		back(d, clickAndGetDialog(d, R.id.participateBtn));
		waitForList(d, Tarining_Listing_Fragment.class, R.id.trainingListView);
		start(d, R.id.trainingListView, 1);
		slide(d, 0);
		option(d, 0).performClick();
		click(d, R.id.nextBtn);
		waitForQuestion(d, 1);
		option(d, 1).performClick();
		click(d, R.id.nextBtn);
		waitForScreen(d, QuestionListing_Fragment.class);
		Dialog busy = clickAndGetDialog(d, R.id.finalSubmitBtn);
		// Recreating the activity while the submission request runs must not lose or duplicate
		// that submission.
		c.recreate(); // the device turned
		waitUntil(() -> !busy.isShowing());
		// Exactly one submission row for training 3 must exist at the service.
		assertEquals(1, service.data.rows("training_submissions",
				r -> r.get("LOGIN_ID").equals("agent2") && r.get("TRAINING_ID").equals("3")).size());
	}

	@Test
	public void submitIsRefusedUntilTheMandatoryQuestionsAreAnsweredThenTheScoredTrainingMovesToHistory() {
		Dashboard_Agent d = start(trainings(login("agent2", "agent2pass")), R.id.trainingListView, 1);
		// Submit is refused before the mandatory questions are answered.
		click(d, R.id.finalSubmitBtn);
		assertEquals("Please mark all questions to submit.", ShadowToast.getTextOfLatestToast());
		slide(d, 0);
		option(d, 0).performClick();
		click(d, R.id.nextBtn);
		waitForQuestion(d, 1);
		option(d, 1).performClick();
		click(d, R.id.nextBtn);
		waitForScreen(d, QuestionListing_Fragment.class);
		click(d, R.id.feedbackBtn);
		waitForScreen(d, FeedbackListing_Fragment.class);
		// This training has no feedback questions: the toast appears, yet the feedback list screen
		// still opens.
		assertEquals("No Question Found", ShadowToast.getTextOfLatestToast());
		d.getSupportFragmentManager().popBackStack();
		waitForScreen(d, QuestionListing_Fragment.class);

		click(d, R.id.finalSubmitBtn);
		waitForScreen(d, Tarining_Listing_Fragment.class);
		assertEquals("Training saved.", ShadowToast.getTextOfLatestToast());
		// A successful submit empties the local QuestionTB.
		assertEquals("0", rows(d, "SELECT 0, COUNT(*) FROM QuestionTB").get("0"));
		ListView history = d.findViewById(R.id.HistorytrainingListView);
		// The history list is refilled after the submit, so its adapter is awaited.
		waitUntil(() -> history.getAdapter() != null);
		assertEquals("Site visit etiquette", title(history, 1));
		// The submitted training becomes the second history row, scored 40.
		assertEquals("40", text(history.getAdapter().getView(1, null, history).findViewById(R.id.Score)));
		// The multiple choice answer reached the service as ANS_ID "29" for question 302.
		assertEquals("29", service.data.rows("training_answers",
				r -> r.get("LOGIN_ID").equals("agent2") && r.get("QUESTION_ID").equals("302")).get(0).get("ANS_ID"));
	}

	@Test
	public void myScoresAndTheLeaderboardAreComputedFromTheSubmittedTrainings() {
		Dashboard_Agent d = developmentMenu(login("agent2", "agent2pass"));
		click(d, R.id.myScoresLayout);
		ListView scores = waitForList(d, MyScore_Fragment.class, R.id.myScoreList);
		assertEquals("Skyline Towers product basics", text(scores.getChildAt(0).findViewById(R.id.trainingName)));
		assertEquals("83", text(scores.getChildAt(0).findViewById(R.id.score)));
		assertEquals("50", text(scores.getChildAt(1).findViewById(R.id.score)));
		d.getSupportFragmentManager().popBackStack();
		waitForScreen(d, My_Development_MenuScreen.class);

		click(d, R.id.leaderBoardLayout);
		ListView board = waitForList(d, LeaderBoard_Fragment.class, R.id.myScoreList);
		assertEquals("Priya Shah", text(board.getChildAt(0).findViewById(R.id.userName)));
		// The leaderboard's first entry reads 7 points, score 70 and 2 trainings.
		assertEquals("Points: 7\nScore: 70", text(board.getChildAt(0).findViewById(R.id.score)));
		assertEquals("Training Count: 2", text(board.getChildAt(0).findViewById(R.id.trainingCount)));
		assertEquals("Arjun Rao", text(board.getChildAt(1).findViewById(R.id.userName)));

		// lead1 has no submitted trainings, so My Scores only shows a toast.
		developmentMenu(login("lead1", "lead1pass")).findViewById(R.id.myScoresLayout).performClick();
		waitUntil(() -> "Scores not found".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSubmittedTrainingShowsTheGivenAnswersWithRightAndWrongMarks() {
		// Opening a history row shows the given answers read-only, without a submit button.
		Dashboard_Agent d = start(trainings(login("agent2", "agent2pass")), R.id.HistorytrainingListView, 0);
		assertEquals(View.GONE, d.findViewById(R.id.finalSubmitBtn).getVisibility());
		slide(d, 2);
		// On slide 3 the chosen option 1 is marked wrong with a cross, and option 0 is marked
		// right with a green tick.
		assertEquals(R.drawable.option_selected, res(option(d, 1).getBackground()));
		assertEquals(R.drawable.cross_wrong, res(mark(d, 1).getBackground()));
		assertEquals(R.drawable.tick_green, res(mark(d, 0).getBackground()));
		click(d, R.id.prevBtn);
		waitForQuestion(d, 1);
		assertEquals(R.drawable.checked, tick(d, 2));
		assertEquals(R.drawable.unchecked, tick(d, 1));
	}

	private static void click(Dashboard_Agent d, int id) {
		d.findViewById(id).performClick();
	}



	/** Answers the three questions of agent1's training, each with its first option. */
	private static void answerEachWithTheFirstOption(Dashboard_Agent d) {
		slide(d, 0);
		// i counts answered questions. After the third, next leads back to the slide list, so no
		// question is awaited.
		for (int i = 1; i <= 3; i++) {
			option(d, 0).performClick();
			click(d, R.id.nextBtn);
			if (i < 3)
				waitForQuestion(d, i);
		}
		waitForScreen(d, QuestionListing_Fragment.class);
	}

	/** Opens the feedback list's row. */
	private static void feedback(Dashboard_Agent d, int row) {
		waitForScreen(d, FeedbackListing_Fragment.class);
		((ListView) d.findViewById(R.id.questionsList)).getChildAt(row).findViewById(R.id.rowId).performClick();
		waitForScreen(d, Feedback_Fragment.class);
	}

	/** Clicks the view and returns the "please wait." dialog of the request the click starts. */
	private static Dialog clickAndGetDialog(Dashboard_Agent d, int id) {
		click(d, id);
		// Runs pending fragment transactions, so the dialog shown by the click exists before the
		// latest dialog is read.
		d.getSupportFragmentManager().executePendingTransactions();
		return ShadowDialog.getLatestDialog();
	}

	/** Presses Back while the dialog's request runs, and waits for the request to end. */
	private static void back(Dashboard_Agent d, Dialog busy) {
		d.onBackPressed();
		waitUntil(() -> !busy.isShowing());
	}

	private static void waitForQuestion(Dashboard_Agent d, int position) {
		waitUntil(() -> shown(d) instanceof Question_Fragment && ((Question_Fragment) shown(d)).mPosition == position);
	}

	/** Picasso hands the image over after a delay: the clock has to move. */
	private static void waitForImage(ImageView image) {
		waitUntil(() -> {
			// Each check advances the looper clock by 100 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() != null;
		});
	}

	private static Dashboard_Agent agent1AtHome() {
		Dashboard_Agent d = login("agent1", "agent1pass");
		waitForScreen(d, MyAttandance.class);
		LinearLayout days = d.findViewById(R.id.attendanceLayout);
		waitUntil(() -> days.getChildCount() > 0);
		// The last attendance day is tapped and confirmed with the alert dialog's positive button.
		days.getChildAt(days.getChildCount() - 1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return trainings(d);
	}

	private static Dashboard_Agent developmentMenu(Dashboard_Agent d) {
		waitForScreen(d, Home_Screen_Fragment.class);
		click(d, R.id.myDevelopmentLayout);
		waitForScreen(d, My_Development_MenuScreen.class);
		return d;
	}

	private static Dashboard_Agent trainings(Dashboard_Agent d) {
		developmentMenu(d).findViewById(R.id.myTrainingLayout).performClick();
		waitForList(d, Tarining_Listing_Fragment.class, R.id.trainingListView);
		return d;
	}

	private static ListView waitForList(Dashboard_Agent d, Class<?> screen, int id) {
		waitForScreen(d, screen);
		ListView list = d.findViewById(id);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** Opens the row's training and its question list. */
	private static Dashboard_Agent start(Dashboard_Agent d, int list, int row) {
		((ListView) d.findViewById(list)).performItemClick(null, row, 0);
		waitForScreen(d, Training_Decription_Fragment.class);
		click(d, R.id.participateBtn);
		waitForScreen(d, QuestionListing_Fragment.class);
		return d;
	}

	private static void slide(Dashboard_Agent d, int row) {
		((ListView) d.findViewById(R.id.questionsList)).getChildAt(row).findViewById(R.id.rowId).performClick();
		waitForQuestion(d, row);
	}

	/** A single choice TextView, a multiple choice CheckedTextView. */
	private static View option(Dashboard_Agent d, int i) {
		View row = ((ViewGroup) d.findViewById(R.id.btLayout)).getChildAt(i);
		// An option shown with a mark is a ViewGroup holding the option at child 0 and the mark at
		// child 1. Otherwise the row is the option itself.
		return row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row;
	}

	/** The option's right or wrong mark. */
	private static ImageView mark(Dashboard_Agent d, int i) {
		return (ImageView) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.btLayout)).getChildAt(i)).getChildAt(1);
	}

	private static int tick(Dashboard_Agent d, int i) {
		// The left compound drawable, index 0, is the check box image.
		return res(((TextView) option(d, i)).getCompoundDrawables()[0]);
	}

	private static int res(Drawable drawable) {
		// Gives the resource id the drawable was loaded from, which is what the assertions
		// compare.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String title(ListView list, int row) {
		// The adapter's items are TrainingListModel objects.
		return ((TrainingListModel) list.getAdapter().getItem(row)).getTITLE();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The query's rows, the first column mapped to the second. */
	private static Map<String, String> rows(Dashboard_Agent d, String sql) {
		Map<String, String> rows = new HashMap<>();
		// Opens the app's database through a new helper on each call. A key that repeats keeps the
		// last row's value.
		SQLiteDatabase db = new DBHelperJLL(d).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext())
			rows.put(c.getString(0), c.getString(1));
		c.close();
		db.close();
		return rows;
	}
}
