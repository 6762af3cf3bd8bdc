// Stand-in service's training methods (lists, questions, saved answers, scores, leaderboard,
// brokerage slabs), the claims of MyExpense, and the home banner.
//
// A training is open to a user while it is Active, today is within its display window, and it is
// for All or the user's profile and All or the user's city. A submitted training is the user's
// history. A question scores its WEIGHTAGE when the chosen options are exactly its right options
// (single and multiple choice alike), else 0; SCORE is the points in percent of the total.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

public class Trainings {
	/** The newest banner shown today, and the number of open trainings the user hasn't submitted. */
	static String banner(Data data, Map<String, String> args) {
		String today = data.today.toString(), text = "<p>&nbsp;</p>", from = "";
		for (Map<String, String> b : data.table("banners"))
			if (within(today, b) && b.get("DISPLAY_FROM").compareTo(from) >= 0) {
				text = b.get("BANNER_TEXT");
				from = b.get("DISPLAY_FROM");
			}
		Map<String, String> user = data.find("users", "LOGIN_ID", args.get("User_ID"));
		long count = user == null ? 0 : data.table("trainings").stream()
				.filter(t -> open(data, t, user) && !submitted(data, user.get("LOGIN_ID"), t.get("ID"))).count();
		return Xml.dataSet("<Return><BANNER_TEXT>" + Xml.escape(text) + "</BANNER_TEXT><NON_ATTENDED_TRAINING_COUNT>"
				+ count + "</NON_ATTENDED_TRAINING_COUNT></Return>");
	}

	/** The user's claims, newest first. */
	static String myExpense(Data data, Map<String, String> args) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> e : data.rows("expenses", r -> r.get("LOGIN_ID").equals(args.get("User_ID")))) {
			Map<String, String> row = new LinkedHashMap<>(e);
			row.put("EXPENSE_DATE", e.get("EXPENSE_DATE") + "T00:00:00");
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("EXPENSE_DATE")).reversed());
		return Xml.dataSet(Xml.rows("Return", rows, "ID", "EXPENSE_ID", "EXPENSE_NAME", "BILL_NO", "APPROVAL_STATUS",
				"AMOUNT", "EXPENSE_DATE", "PAYMENT_DISPATCHED"));
	}

	static String trainingList(Data data, Map<String, String> args, String baseUrl) {
		String login = args.get("LoginId"), id = args.get("TrainingId"), mode = String.valueOf(args.get("Mode"));
		switch (mode) {
		case "listbrokerage":
			return brokerage(data);
		case "ListAll":
			return listAll(data, login, baseUrl);
		case "ListQuestion":
			return listQuestion(data, login, id, baseUrl);
		case "ListScore":
			return listScore(data, login, id);
		case "ListLeaderBoard":
			return leaderBoard(data, id);
		default:
			throw new IllegalArgumentException("unknown TrainingList Mode " + mode);
		}
	}

	/** The slabs in ascending order of revenue. */
	static String brokerage(Data data) {
		List<Map<String, String>> slabs = new ArrayList<>(data.table("brokerage"));
		slabs.sort(Comparator.comparing(s -> Double.parseDouble(s.get("REVENUE_FROM"))));
		return Xml.dataSet(Xml.rows("Return", slabs, "ID", "REVENUE_FROM", "REVENUE_TO", "BROKERAGE"));
	}

	/** The trainings open to the user and those the user submitted (PARTICIPATION_STATUS Submit, with the score). */
	static String listAll(Data data, String login, String baseUrl) {
		Map<String, String> user = data.find("users", "LOGIN_ID", login);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> t : data.table("trainings")) {
			boolean done = submitted(data, login, t.get("ID"));
			if (user == null || !done && !open(data, t, user))
				continue;
			Map<String, String> row = new LinkedHashMap<>(t);
			row.put("IMG", baseUrl + (t.get("IMG").isEmpty() ? "/images/training.png" : t.get("IMG")));
			row.put("DISPLAY_FROM", t.get("DISPLAY_FROM") + "T00:00:00");
			row.put("DISPLAY_TO", t.get("DISPLAY_TO") + "T00:00:00");
			row.put("TRAINING_STATUS", status(data, t));
			row.put("USER_SCORE", done ? String.valueOf(percent(points(data, login, t.get("ID")))) : "0");
			row.put("PARTICIPATION_STATUS", done ? "Submit" : "Pending");
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("DISPLAY_FROM")).reversed());
		return Xml.dataSet(Xml.rows("Return", rows, "ID", "ASSOCIATE_PROJECT", "CITY", "CITY_NAME", "CREATED_BY", "DSC",
				"DISPLAY_FROM", "DISPLAY_TO", "FEEDBACK_REQUIRED", "IMG", "PROJECT_NAME", "QST_MANDATORY",
				"RESTRICT_ACTIVITY", "TITLE", "TRAINING_FOR", "TRAINING_STATUS", "USER_SCORE", "PARTICIPATION_STATUS"));
	}

	/**
	 * The training with its questions, feedback items and options, all in attributes. Once the user
	 * has submitted it, each answered item carries the answer in OptedId (option ids, comma-separated)
	 * and OptedText, and an Option's OptedId says yes when the user chose it.
	 */
	static String listQuestion(Data data, String login, String id, String baseUrl) {
		Map<String, String> t = data.find("trainings", "ID", id), user = data.find("users", "LOGIN_ID", login);
		boolean done = submitted(data, login, id);
		if (t == null || user == null || !done && !open(data, t, user))
			throw new IllegalArgumentException("training " + id + " is not open to " + login);
		List<Map<String, String>> questions = items(data, id, "Question"), feedback = items(data, id, "Feedback");
		StringBuilder b = new StringBuilder("<Training" + Xml.attr("Id", id) + Xml.attr("Title", t.get("TITLE"))
				+ Xml.attr("Status", status(data, t)) + Xml.attr("QstMandatory", t.get("QST_MANDATORY"))
				+ Xml.attr("QstCount", questions.size()) + Xml.attr("FdbkCount", feedback.size())
				+ Xml.attr("ParticipationStatus", done ? "Submit" : "Pending") + ">");
		for (Map<String, String> q : questions)
			b.append(item(data, "Question", q, done ? login : null, baseUrl));
		for (Map<String, String> f : feedback)
			b.append(item(data, "Feedback", f, done ? login : null, baseUrl));
		return b.append("</Training>").toString();
	}

	/** One Question or Feedback element; login is the user whose answer to show, or null. */
	private static String item(Data data, String tag, Map<String, String> q, String login, String baseUrl) {
		Map<String, String> answer = login == null ? null : answer(data, login, q.get("ID"));
		Set<String> opted = answer == null ? Set.of() : ids(answer.get("ANS_ID"));
		StringBuilder b = new StringBuilder("<" + tag + Xml.attr("Id", q.get("ID")) + Xml.attr("Text", q.get("TEXT"))
				+ Xml.attr("AnsType", q.get("ANS_TYPE")) + Xml.attr("Weightage", q.get("WEIGHTAGE")));
		if (answer != null)
			b.append(Xml.attr("OptedId", answer.get("ANS_ID")) + Xml.attr("OptedText", answer.get("ANS_TEXT")));
		if (tag.equals("Question") && !q.get("IMG").isEmpty())
			b.append(Xml.attr("ImgPath", baseUrl + q.get("IMG")));
		b.append(">");
		for (Map<String, String> o : options(data, q.get("ID")))
			b.append("<Option" + Xml.attr("AnsId", o.get("ID")) + Xml.attr("AnsText", o.get("TEXT"))
					+ Xml.attr("OptedId", opted.contains(o.get("ID")) ? "yes" : "no") + Xml.attr("RightAns", o.get("RIGHT"))
					+ "/>");
		return b.append("</" + tag + ">").toString();
	}

	/** The user's submitted trainings (all, or the one TrainingId names), newest first. */
	static String listScore(Data data, String login, String id) {
		Map<String, String> user = data.find("users", "LOGIN_ID", login);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> s : submissions(data, id)) {
			if (user == null || !s.get("LOGIN_ID").equals(login))
				continue;
			int[] p = points(data, login, s.get("TRAINING_ID"));
			Map<String, String> row = new LinkedHashMap<>();
			row.put("ID", s.get("TRAINING_ID"));
			row.put("TITLE", data.find("trainings", "ID", s.get("TRAINING_ID")).get("TITLE"));
			row.put("EMP_NAME", user.get("EMP_NAME"));
			row.put("LOGIN_ID", login);
			row.put("POINT", String.valueOf(p[0]));
			row.put("SCORE", String.valueOf(percent(p)));
			row.put("TOTAL_POINT", String.valueOf(p[1]));
			row.put("SUBMITTED_ON", s.get("SUBMITTED_ON"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("SUBMITTED_ON")).reversed());
		return Xml.dataSet(Xml.rows("Return", rows, "ID", "TITLE", "EMP_NAME", "LOGIN_ID", "POINT", "SCORE", "TOTAL_POINT"));
	}

	/** Every user who submitted a training (any, or the one TrainingId names), most points first. */
	static String leaderBoard(Data data, String id) {
		Map<String, int[]> byUser = new LinkedHashMap<>(); // login -> points, total points, trainings
		for (Map<String, String> s : submissions(data, id)) {
			int[] p = points(data, s.get("LOGIN_ID"), s.get("TRAINING_ID"));
			int[] sum = byUser.computeIfAbsent(s.get("LOGIN_ID"), k -> new int[3]);
			sum[0] += p[0];
			sum[1] += p[1];
			sum[2]++;
		}
		List<Map<String, String>> rows = new ArrayList<>();
		byUser.forEach((login, sum) -> {
			Map<String, String> user = data.find("users", "LOGIN_ID", login);
			Map<String, String> row = new LinkedHashMap<>();
			row.put("EMP_NAME", user == null ? login : user.get("EMP_NAME"));
			row.put("LOGIN_ID", login);
			row.put("POINT", String.valueOf(sum[0]));
			row.put("SCORE", String.valueOf(percent(sum)));
			row.put("TOTAL_POINT", String.valueOf(sum[1]));
			row.put("TRAINING_COUNT", String.valueOf(sum[2]));
			rows.add(row);
		});
		rows.sort(Comparator.comparing((Map<String, String> r) -> Integer.parseInt(r.get("POINT")))
				.thenComparing(r -> Integer.parseInt(r.get("SCORE"))).reversed()
				.thenComparing(r -> r.get("EMP_NAME")));
		return Xml.dataSet(Xml.rows("Return", rows, "EMP_NAME", "LOGIN_ID", "POINT", "SCORE", "TOTAL_POINT", "TRAINING_COUNT"));
	}

	/**
	 * Stores the answers of xmlString (Training elements with TID, QST_ID, ANS_ID, ANS_TEXT, one
	 * training) and marks the training submitted by the user. An answer given twice counts once, the
	 * last one; an empty free text is no answer.
	 */
	static String trainingDataSave(Data data, Map<String, String> args) {
		String login = args.get("LoginId"), xml = String.valueOf(args.get("xmlString")).replaceAll("<\\?xml[^>]*\\?>", "");
		Map<String, String> user = data.find("users", "LOGIN_ID", login);
		if (user == null)
			return "Error: unknown user " + login;
		NodeList sent;
		try {
			// wrapped in one root, as the app may send its document twice in a row
			sent = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(("<Sent>" + xml + "</Sent>").getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagName("Training");
		} catch (Exception e) {
			return "Error: xmlString is not well-formed XML";
		}
		if (sent.getLength() == 0)
			return "Error: no answers to save";
		String id = text((Element) sent.item(0), "TID");
		Map<String, String> t = data.find("trainings", "ID", id);
		if (t == null || !open(data, t, user))
			return "Error: training " + id + " is not open to " + login;
		if (submitted(data, login, id))
			return "Error: training " + id + " was already submitted by " + login;

		Map<String, Map<String, String>> answers = new LinkedHashMap<>(); // by question id
		for (int i = 0; i < sent.getLength(); i++) {
			Element a = (Element) sent.item(i);
			String qid = text(a, "QST_ID");
			Map<String, String> q = data.find("training_questions", "ID", qid);
			if (!id.equals(text(a, "TID")) || q == null || !q.get("TRAINING_ID").equals(id))
				return "Error: question " + qid + " is not in training " + id;
			Set<String> chosen = ids(text(a, "ANS_ID"));
			String ansText = text(a, "ANS_TEXT").trim();
			if (q.get("ANS_TYPE").equalsIgnoreCase("Free-Text")) {
				if (ansText.isEmpty())
					continue;
				chosen = Set.of("0");
			} else {
				Set<String> known = options(data, qid).stream().map(o -> o.get("ID")).collect(Collectors.toSet());
				if (chosen.isEmpty())
					continue;
				if (!known.containsAll(chosen) || chosen.size() > 1 && !q.get("ANS_TYPE").equalsIgnoreCase("Multiple Choice"))
					return "Error: answer " + text(a, "ANS_ID") + " does not fit question " + qid;
			}
			Map<String, String> row = new LinkedHashMap<>();
			row.put("LOGIN_ID", login);
			row.put("TRAINING_ID", id);
			row.put("QUESTION_ID", qid);
			row.put("ANS_ID", String.join(",", chosen));
			row.put("ANS_TEXT", ansText);
			answers.put(qid, row);
		}
		if (t.get("QST_MANDATORY").equalsIgnoreCase("yes"))
			for (Map<String, String> q : items(data, id, "Question"))
				if (!answers.containsKey(q.get("ID")))
					return "Error: every question of training " + id + " must be answered";

		data.table("training_answers").addAll(answers.values());
		Map<String, String> submission = new LinkedHashMap<>();
		submission.put("LOGIN_ID", login);
		submission.put("TRAINING_ID", id);
		submission.put("SUBMITTED_ON", data.today.toString());
		data.table("training_submissions").add(submission);
		int[] p = points(data, login, id);
		return "Record saved: " + t.get("TITLE") + ", " + p[0] + " of " + p[1] + " points (" + percent(p) + "%)";
	}

	/** Whether the training is open to the user today. */
	static boolean open(Data data, Map<String, String> t, Map<String, String> user) {
		return t.get("TRAINING_STATUS").equalsIgnoreCase("Active") && within(data.today.toString(), t)
				&& (t.get("TRAINING_FOR").equalsIgnoreCase("All") || t.get("TRAINING_FOR").equalsIgnoreCase(user.get("PROFILE")))
				&& (t.get("CITY_NAME").equalsIgnoreCase("All") || t.get("CITY_NAME").equalsIgnoreCase(user.get("CITY_NAME")));
	}

	/** The training's status, Active ones told apart by their window: Upcoming, Active or Expired. */
	static String status(Data data, Map<String, String> t) {
		String today = data.today.toString();
		if (!t.get("TRAINING_STATUS").equalsIgnoreCase("Active"))
			return t.get("TRAINING_STATUS");
		return today.compareTo(t.get("DISPLAY_FROM")) < 0 ? "Upcoming" : today.compareTo(t.get("DISPLAY_TO")) > 0 ? "Expired" : "Active";
	}

	private static boolean within(String day, Map<String, String> row) {
		return day.compareTo(row.get("DISPLAY_FROM")) >= 0 && day.compareTo(row.get("DISPLAY_TO")) <= 0;
	}

	static boolean submitted(Data data, String login, String trainingId) {
		return !data.rows("training_submissions",
				r -> r.get("LOGIN_ID").equals(login) && r.get("TRAINING_ID").equals(trainingId)).isEmpty();
	}

	/** The submissions of every user: all, or those of one training when id is neither empty nor 0. */
	private static List<Map<String, String>> submissions(Data data, String id) {
		boolean all = id == null || id.isEmpty() || id.equals("0");
		return data.rows("training_submissions", r -> all || r.get("TRAINING_ID").equals(id));
	}

	/** The questions or the feedback items (kind) of a training. */
	private static List<Map<String, String>> items(Data data, String trainingId, String kind) {
		return data.rows("training_questions", r -> r.get("TRAINING_ID").equals(trainingId) && r.get("KIND").equals(kind));
	}

	private static List<Map<String, String>> options(Data data, String questionId) {
		return data.rows("training_options", r -> r.get("QUESTION_ID").equals(questionId));
	}

	private static Map<String, String> answer(Data data, String login, String questionId) {
		List<Map<String, String>> a = data.rows("training_answers",
				r -> r.get("LOGIN_ID").equals(login) && r.get("QUESTION_ID").equals(questionId));
		return a.isEmpty() ? null : a.get(0);
	}

	/** The user's points and the total points of a training. */
	static int[] points(Data data, String login, String trainingId) {
		int point = 0, total = 0;
		for (Map<String, String> q : items(data, trainingId, "Question")) {
			int weightage = Integer.parseInt(q.get("WEIGHTAGE"));
			Set<String> right = options(data, q.get("ID")).stream().filter(o -> o.get("RIGHT").equalsIgnoreCase("yes"))
					.map(o -> o.get("ID")).collect(Collectors.toSet());
			Map<String, String> a = answer(data, login, q.get("ID"));
			total += weightage;
			if (a != null && !right.isEmpty() && ids(a.get("ANS_ID")).equals(right))
				point += weightage;
		}
		return new int[] { point, total };
	}

	private static int percent(int[] p) {
		return p[1] == 0 ? 0 : Math.round(p[0] * 100f / p[1]);
	}

	/** The option ids of an answer such as "3 ,7 " or "3". */
	private static Set<String> ids(String answer) {
		Set<String> ids = new LinkedHashSet<>();
		for (String s : answer.split(","))
			if (!s.trim().isEmpty())
				ids.add(s.trim());
		return ids;
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}
}
