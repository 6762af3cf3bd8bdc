// Stand-in service's lead methods: dashboards, lists, lead details, logged activities, new leads,
// uploaded documents, and the dropdown lists of MobileOtherData. The facts they share (who sees
// which leads, buckets, weeks, date formats) are in LeadBook.
//
// Ids: a lead's ID (1001...) is what every caller passes back (LeadId, LeadDetail ID,
// LogActivity ID, UploadDocument LeadId); LEAD_ID (LD1001...) is its code in the CRM. In
// activity rows (to-do, Activity Info, Activity History) ID is the lead's ID and ID1 the
// activity's own id, so "Activity Info" takes "ID^ID1".
// Colours of the dashboard: a bucket is red when one of its leads has an open next activity
// dated before today, orange when one is due today, else green.
// A next activity stays open until an activity of its type is logged on the lead, a new next
// activity replaces it, or the lead ends (Closure, Lead Failed/Abort).
// Where there is nothing to say, a row says "-", "-1" (no activity) or "None", and a missing
// date is the activity's own (or the lead's CREATED): callers cut dates to 10 characters.
package standin;

import static standin.LeadBook.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Leads {
	static final String[] DASHBOARD = { "PATCH_OUT", "F2F", "SV", "DN", "CLOSURE", "MyTodayMeetings", "F2F_COLOR",
			"DN_COLOR", "SV_COLOR", "CLOSURE_COLOR", "EMP_NAME", "READ_STATUS" };
	static final String[] COUNTS = { "PATCH_OUT", "F2F", "SV", "DN", "CLOSURE" };
	static final String[] CITY_ROW = { "LOCATION", "LOGIN_ID", "EMP_NAME", "PATCH_OUT", "READ_STATUS", "F2F", "SV", "DN",
			"CLOSURE", "TOTAL" };
	static final String[] LIST = { "LEAD_ID", "ID", "TIMESTAMP", "NAME", "MOBILE", "EMAIL_ID", "LEAD_TYPE",
			"LEAD_SOURCE", "BUDGET", "AREA", "LOCATION", "READ_STATUS", "WK" };
	static final String[] PULL = { "LEAD_ID", "ID", "NAME", "MOBILE", "EMAIL_ID", "LEAD_TYPE", "LEAD_SOURCE", "BUDGET",
			"LOCATION", "WK", "ACTIVITY_DATE", "ACTIVITY_ID", "ACTIVITY_TYPE", "CLOSURE", "AREA", "NEXT_ACTIVITY_DATE",
			"NEXT_ACTIVITY_ID", "NEXT_ACTIVITY_TYPE", "TIMESTAMP" };
	static final String[] FOUND = { "LEAD_ID", "ID", "MODIFIED_BY", "TIMESTAMP", "NAME", "MOBILE", "EMAIL_ID",
			"LEAD_TYPE", "LEAD_SOURCE", "PROJECT", "BUDGET", "LOCATION", "WK", "ACTIVITY_STATUS", "LOG_ACTIVITY_ID",
			"ACTIVITY_ID", "ACTIVITY_TYPE", "READ_STATUS", "AGENT_NAME", "CITY_NAME" };
	static final String[] FOUND_PER_EMPLOYEE = { "LOGIN_ID", "EMP_NAME", "CITY_NAME", "LEAD", "F2F", "SV", "DN",
			"CLOSURE" };
	static final String[] MEETING = { "ID", "ID1", "AGENT_NAME", "ACTIVTY_DATE", "ACTIVTY_DATE1", "ACTIVITY_ID",
			"ACTIVITY", "NEXT_ACTIVITY_ID", "NEXT_ACTIVITYDATE", "NEXT_ACTIVITYDATE1", "NEXT_ACTIVITY", "WK",
			"ACTIVITY_STATUS", "LEAD_STATUS", "WK_COUNT", "EMP_PROFILE", "NAME", "MOBILE", "EMAIL_ID" };
	static final String[] MEETINGS_COUNTED = { "NEXT_ACTIVITYDATE", "CITY_NAME", "AGENT_NAME", "ACTIVITY_COUNT", "WK",
			"EMP_PROFILE", "NEXT_ACTIVITY" };
	static final String[] INFO = { "ID", "ID1", "LEAD_ID", "ACTIVITY_ID", "ACTIVITY", "ACTIVTY_DATE", "NEXT_ACTIVITY",
			"NEXT_ACTIVITY_ID", "NEXT_ACTIVITYDATE", "PROJECT" };
	static final String[] HISTORY = { "ID", "ID1", "LEAD_ID", "TIME_STAMP", "ACTIVITY_ID", "ACTIVITY", "ACTIVTY_DATE",
			"NEXT_ACTIVITY", "NEXT_ACTIVITYDATE", "NEXT_ACTIVITY_ID" };
	static final String[] DETAIL = { "MOBILE", "EMAIL_ID", "LEAD_SOURCE", "BUDGET", "AREA", "LOCATION", "PROJECT",
			"NAME" };

	/** The dropdown lists: one Return per row of a table. */
	static String otherData(Data data, Map<String, String> args) {
		String mode = String.valueOf(args.get("Mode"));
		switch (mode.toLowerCase(Locale.ROOT)) {
		case "activitytype":
			return list(data, "activity_types", "ACTIVITY_TYPE", "ACTIVITY_ID");
		case "project":
			return list(data, "projects", "PROJECT_NAME", "PROJECT_ID");
		case "leadfailreason":
			return list(data, "lead_fail_reasons", "STATUS_DESC", "STATUS_ID");
		case "city":
			return list(data, "cities", "CITY_NAME", "CITY_ID");
		case "maxbudget":
			return list(data, "budgets", "BUDGET_TEXT", "BUDGET_VALUE");
		case "leadsource":
			return list(data, "lead_sources", "SOURCE_NAME", "SOURCE_ID");
		default:
			throw new IllegalArgumentException("unknown MobileOtherData Mode " + mode);
		}
	}

	private static String list(Data data, String table, String... columns) {
		return Xml.dataSet(Xml.rows("Return", data.table(table), columns));
	}

	/**
	 * Dashboard: the counts of the leads the user sees. A bucket Mode: an Agent's leads of that
	 * bucket by week, else counts by week and employee. MyTodayMeetings: an Agent's next
	 * activities due today, else their counts by agent (by city for an Admin). PullData: every
	 * lead the user sees with its latest activity, for working offline.
	 */
	static String myDashboard(Data data, Map<String, String> args) {
		Map<String, String> user = user(data, args.get("User_ID"));
		if (user == null)
			return Xml.dataSet("");
		List<Map<String, String>> leads = leadsOf(data, team(data, user));
		String mode = String.valueOf(args.get("Mode"));
		switch (mode.toLowerCase(Locale.ROOT)) {
		case "dashboard":
			return Xml.dataSet(Xml.rows("Return", List.of(dashboard(data, user, leads)), DASHBOARD));
		case "mytodaymeetings":
			return isAgent(user) ? meetings(data, leads) : meetingCounts(data, leads, isAdmin(user));
		case "pulldata":
			return Xml.dataSet(Xml.rows("Return", facts(data, leads), PULL));
		default:
			List<Map<String, String>> in = inBucket(data, leads, bucketOf(mode));
			if (isAgent(user))
				return leadWeeks(data, in);
			return countWeeks(data, in, "EMP_NAME", "LOGIN_ID", "EMP_NAME");
		}
	}

	/** Dashboard: a row per city the user sees, then a Total row. Other Modes: counts by week and
	 * city of the bucket, of the city Location (every city when it is empty or Total). */
	static String myDashboardAdmin(Data data, Map<String, String> args) {
		Map<String, String> user = user(data, args.get("User_ID"));
		if (user == null)
			return Xml.dataSet("");
		List<Map<String, String>> team = team(data, user);
		String mode = String.valueOf(args.get("Mode"));
		if (mode.equalsIgnoreCase("Dashboard")) {
			List<Map<String, String>> rows = new ArrayList<>();
			for (String city : new TreeMap<>(cities(team)).keySet()) {
				List<Map<String, String>> people = data.rows("users", u -> u.get("CITY_NAME").equals(city) && team.contains(u));
				Map<String, String> head = manager(people);
				rows.add(cityRow(data, city, head.get("LOGIN_ID"), head.get("EMP_NAME"), leadsOf(data, people)));
			}
			rows.add(cityRow(data, "Total", user.get("LOGIN_ID"), user.get("EMP_NAME"), leadsOf(data, team)));
			return Xml.dataSet(Xml.rows("Return", rows, CITY_ROW));
		}
		String location = args.get("Location") == null ? "" : args.get("Location").trim();
		List<Map<String, String>> leads = leadsOf(data, location.isEmpty() || location.equalsIgnoreCase("Total") ? team
				: data.rows("users", u -> u.get("CITY_NAME").equalsIgnoreCase(location) && team.contains(u)));
		return countWeeks(data, inBucket(data, leads, bucketOf(mode)), "LOCATION", "CITY_NAME", "CITY_NAME");
	}

	private static Map<String, String> cities(List<Map<String, String>> users) {
		Map<String, String> cities = new LinkedHashMap<>();
		for (Map<String, String> u : users)
			cities.put(u.get("CITY_NAME"), u.get("CITY_NAME"));
		return cities;
	}

	/** Who heads a city's row: its first manager (not Agent, not Admin), else its first user. */
	private static Map<String, String> manager(List<Map<String, String>> people) {
		for (Map<String, String> u : people)
			if (!isAgent(u) && !isAdmin(u))
				return u;
		return people.get(0);
	}

	/** Counts per bucket of the leads, and READ_STATUS = how many of the patch-outs are read. */
	private static Map<String, String> counts(Data data, List<Map<String, String>> leads) {
		Map<String, String> row = new LinkedHashMap<>();
		int read = 0;
		for (int i = 0; i < BUCKETS.length; i++) {
			List<Map<String, String>> in = inBucket(data, leads, BUCKETS[i]);
			row.put(COUNTS[i], String.valueOf(in.size()));
			if (i == 0)
				for (Map<String, String> l : in)
					read += "1".equals(l.get("READ_STATUS")) ? 1 : 0;
		}
		row.put("READ_STATUS", String.valueOf(read));
		return row;
	}

	private static Map<String, String> dashboard(Data data, Map<String, String> user, List<Map<String, String>> leads) {
		Map<String, String> row = counts(data, leads);
		row.put("MyTodayMeetings", String.valueOf(dueToday(data, leads).size()));
		row.put("F2F_COLOR", colour(data, inBucket(data, leads, "f2f")));
		row.put("SV_COLOR", colour(data, inBucket(data, leads, "sv")));
		row.put("DN_COLOR", colour(data, inBucket(data, leads, "dn")));
		row.put("CLOSURE_COLOR", colour(data, inBucket(data, leads, "closure")));
		row.put("EMP_NAME", user.get("EMP_NAME"));
		return row;
	}

	/** red: a lead has an open next activity dated before today; orange: one is due today. */
	private static String colour(Data data, List<Map<String, String>> leads) {
		String colour = "green";
		for (Map<String, String> lead : leads)
			for (Map<String, String> a : open(data, lead)) {
				LocalDate due = when(a.get("NEXT_ACTIVITY_DATE")).toLocalDate();
				if (due.isBefore(data.today))
					return "red";
				if (due.equals(data.today))
					colour = "orange";
			}
		return colour;
	}

	private static Map<String, String> cityRow(Data data, String city, String login, String name,
			List<Map<String, String>> leads) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("LOCATION", city);
		row.put("LOGIN_ID", login);
		row.put("EMP_NAME", name);
		row.putAll(counts(data, leads));
		int total = 0;
		for (String tag : COUNTS)
			total += Integer.parseInt(row.get(tag));
		row.put("TOTAL", String.valueOf(total));
		return row;
	}

	/** An Agent's list: a WEEK per week with leads, newest first, holding its leads, newest first. */
	private static String leadWeeks(Data data, List<Map<String, String>> leads) {
		TreeMap<String, List<Map<String, String>>> weeks = new TreeMap<>(Comparator.reverseOrder());
		for (Map<String, String> f : facts(data, leads))
			weeks.computeIfAbsent(f.get("WK"), k -> new ArrayList<>()).add(f);
		StringBuilder b = new StringBuilder();
		for (List<Map<String, String>> week : weeks.values()) {
			week.sort(Comparator.comparing((Map<String, String> f) -> f.get("STAMP")).reversed());
			b.append("<WEEK>").append(Xml.rows("DATA", week, LIST)).append("</WEEK>");
		}
		return Xml.dataSet(b.toString());
	}

	/**
	 * A manager's or Admin's list: a WEEK per week, newest first, with a DATA per group of the
	 * week's leads (group = the owner's groupColumn: LOGIN_ID or CITY_NAME). TIMESTAMP and
	 * EMP_PROFILE come from the group's newest lead and its owner.
	 */
	private static String countWeeks(Data data, List<Map<String, String>> leads, String labelTag, String groupColumn,
			String labelColumn) {
		TreeMap<String, TreeMap<String, List<Map<String, String>>>> weeks = new TreeMap<>(Comparator.reverseOrder());
		for (Map<String, String> f : facts(data, leads))
			weeks.computeIfAbsent(f.get("WK"), k -> new TreeMap<>())
					.computeIfAbsent(owner(data, f).get(groupColumn), k -> new ArrayList<>()).add(f);
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, TreeMap<String, List<Map<String, String>>>> week : weeks.entrySet()) {
			List<Map<String, String>> rows = new ArrayList<>();
			for (List<Map<String, String>> group : week.getValue().values()) {
				group.sort(Comparator.comparing((Map<String, String> f) -> f.get("STAMP")).reversed());
				Map<String, String> owner = owner(data, group.get(0));
				Map<String, String> row = new LinkedHashMap<>();
				row.put("TIMESTAMP", group.get(0).get("TIMESTAMP"));
				row.put(labelTag, owner.get(labelColumn));
				row.put("LEAD_COUNT", String.valueOf(group.size()));
				row.put("WK", week.getKey());
				row.put("EMP_PROFILE", owner.get("PROFILE"));
				rows.add(row);
			}
			b.append("<WEEK>").append(Xml.rows("DATA", rows, "TIMESTAMP", labelTag, "LEAD_COUNT", "WK", "EMP_PROFILE"))
					.append("</WEEK>");
		}
		return Xml.dataSet(b.toString());
	}

	/**
	 * Each lead with its latest activity, every value filled: no activity = ACTIVITY_ID -1, type
	 * None, dated CREATED; no next activity = -1, None, dated as the activity. CLOSURE is 1 when
	 * the lead is closed. STAMP (the timestamp, sortable) is for sorting, not sent.
	 */
	private static List<Map<String, String>> facts(Data data, List<Map<String, String>> leads) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> lead : leads) {
			Map<String, String> row = new LinkedHashMap<>();
			lead.forEach((k, v) -> row.put(k, or(v)));
			Map<String, String> owner = owner(data, lead), last = latest(data, lead);
			Map<String, String> act = last == null ? null : activity(data, lead, last);
			LocalDateTime stamp = stamp(data, lead);
			String bucket = bucket(data, lead);
			row.put("STAMP", stamp.format(MACHINE));
			row.put("TIMESTAMP", stamp.format(SHOWN));
			row.put("WK", week(stamp));
			row.put("LOG_ACTIVITY_ID", last == null ? "0" : last.get("ID1"));
			row.put("ACTIVITY_ID", last == null ? NONE : act.get("ACTIVITY_ID"));
			row.put("ACTIVITY_TYPE", last == null ? "None" : act.get("ACTIVITY"));
			row.put("ACTIVITY_DATE", last == null ? when(lead.get("CREATED")).format(MACHINE) : act.get("ACTIVTY_DATE"));
			row.put("NEXT_ACTIVITY_ID", last == null ? NONE : act.get("NEXT_ACTIVITY_ID"));
			row.put("NEXT_ACTIVITY_TYPE", last == null ? "None" : act.get("NEXT_ACTIVITY"));
			row.put("NEXT_ACTIVITY_DATE", last == null ? row.get("ACTIVITY_DATE") : act.get("NEXT_ACTIVITYDATE"));
			row.put("CLOSURE", bucket.equals("closure") ? "1" : "0");
			row.put("ACTIVITY_STATUS", label(bucket));
			row.put("MODIFIED_BY", last == null ? lead.get("OWNER") : last.get("LOGGED_BY"));
			row.put("AGENT_NAME", owner.get("EMP_NAME"));
			row.put("CITY_NAME", owner.get("CITY_NAME"));
			rows.add(row);
		}
		return rows;
	}

	/** An activity row as the app reads it (ID = the lead's ID, ID1 = the activity's). */
	private static Map<String, String> activity(Data data, Map<String, String> lead, Map<String, String> a) {
		Map<String, String> row = new LinkedHashMap<>();
		LocalDateTime done = when(a.get("ACTIVITY_DATE"));
		boolean hasNext = type(data, a.get("NEXT_ACTIVITY_ID")) != null && !a.get("NEXT_ACTIVITY_DATE").equals("-");
		LocalDateTime next = hasNext ? when(a.get("NEXT_ACTIVITY_DATE")) : done;
		row.put("ID", lead.get("ID"));
		row.put("ID1", a.get("ID1"));
		row.put("LEAD_ID", lead.get("LEAD_ID"));
		row.put("TIME_STAMP", when(a.get("LOGGED")).format(MACHINE));
		row.put("ACTIVITY_ID", a.get("ACTIVITY_ID"));
		row.put("ACTIVITY", typeName(data, a.get("ACTIVITY_ID")));
		row.put("ACTIVTY_DATE", done.format(MACHINE));
		row.put("ACTIVTY_DATE1", done.format(SHORT));
		row.put("NEXT_ACTIVITY_ID", hasNext ? a.get("NEXT_ACTIVITY_ID") : NONE);
		row.put("NEXT_ACTIVITY", hasNext ? typeName(data, a.get("NEXT_ACTIVITY_ID")) : "None");
		row.put("NEXT_ACTIVITYDATE", next.format(MACHINE));
		row.put("NEXT_ACTIVITYDATE1", next.format(SHORT));
		row.put("WK", week(next));
		row.put("ACTIVITY_STATUS", hasNext ? a.get("NEXT_STATUS") : "-");
		String project = name(data, "projects", "PROJECT_ID", a.get("PROJECT_ID"), "PROJECT_NAME");
		row.put("PROJECT", or(project == null ? lead.get("PROJECT") : project));
		return row;
	}

	/** The open next activities due today of the leads, earliest first. */
	private static List<Map<String, String>> dueToday(Data data, List<Map<String, String>> leads) {
		List<Map<String, String>> due = new ArrayList<>();
		for (Map<String, String> lead : leads)
			for (Map<String, String> a : open(data, lead))
				if (when(a.get("NEXT_ACTIVITY_DATE")).toLocalDate().equals(data.today))
					due.add(a);
		due.sort(Comparator.comparing(a -> when(a.get("NEXT_ACTIVITY_DATE"))));
		return due;
	}

	/** An Agent's to-do: a Return per next activity due today, with its lead. */
	private static String meetings(Data data, List<Map<String, String>> leads) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> a : dueToday(data, leads)) {
			Map<String, String> lead = lead(data, a.get("LEAD")), owner = owner(data, lead);
			Map<String, String> row = activity(data, lead, a);
			row.put("AGENT_NAME", owner.get("EMP_NAME"));
			row.put("LEAD_STATUS", label(bucket(data, lead)));
			row.put("EMP_PROFILE", owner.get("PROFILE"));
			row.put("NAME", or(lead.get("NAME")));
			row.put("MOBILE", or(lead.get("MOBILE")));
			row.put("EMAIL_ID", or(lead.get("EMAIL_ID")));
			rows.add(row);
		}
		for (Map<String, String> row : rows)
			row.put("WK_COUNT", String.valueOf(rows.stream().filter(r -> r.get("WK").equals(row.get("WK"))).count()));
		return Xml.dataSet(Xml.rows("Return", rows, MEETING));
	}

	/** A manager's (Admin's) to-do: the next activities due today counted by agent (city) and type. */
	private static String meetingCounts(Data data, List<Map<String, String>> leads, boolean byCity) {
		TreeMap<String, Map<String, String>> groups = new TreeMap<>();
		for (Map<String, String> a : dueToday(data, leads)) {
			Map<String, String> owner = owner(data, lead(data, a.get("LEAD")));
			LocalDateTime due = when(a.get("NEXT_ACTIVITY_DATE"));
			String who = byCity ? owner.get("CITY_NAME") : owner.get("LOGIN_ID");
			Map<String, String> row = groups.computeIfAbsent(who + "|" + a.get("NEXT_ACTIVITY_ID"), k -> new LinkedHashMap<>());
			row.put("NEXT_ACTIVITYDATE", due.toLocalDate().toString());
			row.put("CITY_NAME", owner.get("CITY_NAME"));
			row.put("AGENT_NAME", byCity ? "-" : owner.get("EMP_NAME"));
			row.put("ACTIVITY_COUNT", String.valueOf(Integer.parseInt(row.getOrDefault("ACTIVITY_COUNT", "0")) + 1));
			row.put("WK", week(due));
			row.put("EMP_PROFILE", owner.get("PROFILE"));
			row.put("NEXT_ACTIVITY", typeName(data, a.get("NEXT_ACTIVITY_ID")));
		}
		if (groups.isEmpty())
			return Xml.dataSet("");
		return Xml.dataSet("<WEEK>" + Xml.rows("DATA", new ArrayList<>(groups.values()), MEETINGS_COUNTED) + "</WEEK>");
	}

	/**
	 * The latest activity on the leads the user sees, and DAILY_CALL_AVERAGE = their Call
	 * activities dated in the last 7 days (today included) / 7. No activity at all: no Return.
	 */
	static String logActivityLast(Data data, Map<String, String> args) {
		Map<String, String> user = user(data, args.get("User_ID"));
		if (user == null)
			return Xml.dataSet("");
		List<Map<String, String>> acts = new ArrayList<>();
		for (Map<String, String> lead : leadsOf(data, team(data, user)))
			acts.addAll(history(data, lead));
		if (acts.isEmpty())
			return Xml.dataSet("");
		acts.sort(LATEST_FIRST);
		LocalDate weekAgo = data.today.minusDays(7);
		long calls = acts.stream().filter(a -> typeName(data, a.get("ACTIVITY_ID")).equals("Call")
				&& when(a.get("ACTIVITY_DATE")).toLocalDate().isAfter(weekAgo)).count();
		Map<String, String> last = acts.get(0), row = new LinkedHashMap<>();
		row.put("LEAD_NAME", or(lead(data, last.get("LEAD")).get("NAME")));
		row.put("ACTIVITY_TYPE", typeName(data, last.get("ACTIVITY_ID")));
		row.put("ACTIVTY_DATE", when(last.get("ACTIVITY_DATE")).format(MACHINE));
		row.put("DAILY_CALL_AVERAGE", String.format(Locale.ROOT, "%.1f", calls / 7.0));
		return Xml.dataSet(Xml.rows("Return", List.of(row), "LEAD_NAME", "ACTIVITY_TYPE", "ACTIVTY_DATE",
				"DAILY_CALL_AVERAGE"));
	}

	/** LEAD, Activity Info, Activity History of the lead ID, or AutoSEARCH for the text ID. */
	static String leadDetail(Data data, Map<String, String> args) {
		String mode = String.valueOf(args.get("Mode")), id = args.get("ID") == null ? "" : args.get("ID");
		if (mode.equalsIgnoreCase("AutoSEARCH"))
			return search(data, user(data, args.get("User_ID")), id.trim().toLowerCase(Locale.ROOT));
		String[] ids = id.split("\\^");
		Map<String, String> lead = lead(data, ids[0]);
		if (!mode.equalsIgnoreCase("LEAD") && !mode.equalsIgnoreCase("Activity Info")
				&& !mode.equalsIgnoreCase("Activity History"))
			throw new IllegalArgumentException("unknown LeadDetail Mode " + mode);
		if (lead == null)
			return Xml.dataSet("");
		if (mode.equalsIgnoreCase("LEAD")) {
			Map<String, String> row = new LinkedHashMap<>();
			for (String c : DETAIL)
				row.put(c, or(lead.get(c)));
			return Xml.dataSet(Xml.rows("Return", List.of(row), DETAIL));
		}
		List<Map<String, String>> history = history(data, lead);
		if (mode.equalsIgnoreCase("Activity Info")) {
			// The activity ID1 when given (a to-do), else the latest; none: no Return.
			Map<String, String> a = history.isEmpty() ? null : history.get(0);
			for (Map<String, String> h : history)
				if (ids.length > 1 && h.get("ID1").equals(ids[1].trim()))
					a = h;
			return Xml.dataSet(a == null ? "" : Xml.rows("Return", List.of(activity(data, lead, a)), INFO));
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> a : history)
			rows.add(activity(data, lead, a));
		if (rows.isEmpty()) {
			Map<String, String> none = new LinkedHashMap<>();
			for (String c : HISTORY)
				none.put(c, "-");
			none.put("ID", lead.get("ID"));
			none.put("ID1", "0");
			none.put("LEAD_ID", lead.get("LEAD_ID"));
			none.put("ACTIVITY_ID", NONE);
			none.put("NEXT_ACTIVITY_ID", NONE);
			none.put("ACTIVTY_DATE", "null");
			rows.add(none);
		}
		return Xml.dataSet(Xml.rows("Return", rows, HISTORY));
	}

	/**
	 * The leads whose NAME or MOBILE holds the text (any case; blank = all). An Agent gets their
	 * own leads; anyone else a row per employee they see with matches, counted by bucket (LEAD =
	 * the patch-outs).
	 */
	private static String search(Data data, Map<String, String> user, String text) {
		if (user == null)
			return Xml.dataSet("");
		if (isAgent(user))
			return Xml.dataSet(Xml.rows("Return", found(data, facts(data, leadsOf(data, List.of(user))), text), FOUND));
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> u : team(data, user)) {
			List<Map<String, String>> leads = new ArrayList<>();
			for (Map<String, String> f : found(data, facts(data, leadsOf(data, List.of(u))), text))
				leads.add(lead(data, f.get("ID")));
			if (leads.isEmpty())
				continue;
			Map<String, String> row = new LinkedHashMap<>();
			row.put("LOGIN_ID", u.get("LOGIN_ID"));
			row.put("EMP_NAME", u.get("EMP_NAME"));
			row.put("CITY_NAME", u.get("CITY_NAME"));
			Map<String, String> n = counts(data, leads);
			row.put("LEAD", n.get("PATCH_OUT"));
			for (String tag : new String[] { "F2F", "SV", "DN", "CLOSURE" })
				row.put(tag, n.get(tag));
			rows.add(row);
		}
		return Xml.dataSet(Xml.rows("Return", rows, FOUND_PER_EMPLOYEE));
	}

	private static List<Map<String, String>> found(Data data, List<Map<String, String>> facts, String text) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> f : facts)
			if (f.get("NAME").toLowerCase(Locale.ROOT).contains(text) || f.get("MOBILE").contains(text))
				found.add(f);
		found.sort(Comparator.comparing(f -> f.get("NAME")));
		return found;
	}

	/**
	 * Logs an activity on the lead ID: Activity = its type id (else the name before ^ in Type),
	 * ActivityDate (yyyy-MM-dd, else today), and the next activity NextActivity (-1 = none) on
	 * NextActivityDate. Type = name^reason id$same month (Yes/No). It completes the lead's open
	 * next activities of its type; a new next activity replaces the others; Closure and Lead
	 * Failed/Abort end the lead (no next activity stays open). The lead becomes read.
	 */
	static String logActivity(Data data, Map<String, String> args) {
		Map<String, String> user = user(data, args.get("User_ID")), lead = lead(data, args.get("ID"));
		if (user == null)
			return "Error: unknown user " + args.get("User_ID");
		if (lead == null)
			return "Error: unknown lead " + args.get("ID");
		String type = arg(args, "Type");
		int caret = type.indexOf('^'), dollar = type.lastIndexOf('$');
		String named = caret < 0 ? (dollar < 0 ? type : type.substring(0, dollar)) : type.substring(0, caret);
		String reason = caret < 0 ? "0" : type.substring(caret + 1, dollar > caret ? dollar : type.length());
		String sameMonth = dollar < 0 ? "No" : type.substring(dollar + 1);
		Map<String, String> kind = type(data, arg(args, "Activity"));
		if (kind == null)
			kind = data.table("activity_types").stream()
					.filter(t -> t.get("ACTIVITY_TYPE").equalsIgnoreCase(named.trim())).findFirst().orElse(null);
		if (kind == null)
			return "Error: unknown activity " + arg(args, "Activity") + " " + named;
		boolean ends = kind.get("BUCKET").equals("closure") || kind.get("BUCKET").equals("-");
		Map<String, String> next = ends ? null : type(data, arg(args, "NextActivity"));
		LocalDate day, nextDay;
		try {
			day = arg(args, "ActivityDate").isEmpty() ? data.today : when(arg(args, "ActivityDate")).toLocalDate();
			nextDay = next == null ? null
					: arg(args, "NextActivityDate").isEmpty() ? day : when(arg(args, "NextActivityDate")).toLocalDate();
		} catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
			return "Error: dates are yyyy-MM-dd";
		}
		if (nextDay != null && nextDay.isBefore(day))
			return "Error: the next activity date is before the activity date";

		for (Map<String, String> a : open(data, lead))
			if (ends || next != null || a.get("NEXT_ACTIVITY_ID").equals(kind.get("ACTIVITY_ID")))
				a.put("NEXT_STATUS", "Done");
		LocalDateTime now = LocalDateTime.now();
		String project = name(data, "projects", "PROJECT_ID", arg(args, "ProjectId"), "PROJECT_NAME");
		Map<String, String> row = new LinkedHashMap<>();
		row.put("ID1", nextId(data, "activities", "ID1"));
		row.put("LEAD", lead.get("ID"));
		row.put("LOGGED_BY", user.get("LOGIN_ID"));
		row.put("ACTIVITY_ID", kind.get("ACTIVITY_ID"));
		row.put("ACTIVITY_DATE", day.atTime(now.toLocalTime()).format(STORED));
		row.put("NEXT_ACTIVITY_ID", next == null ? NONE : next.get("ACTIVITY_ID"));
		row.put("NEXT_ACTIVITY_DATE", next == null ? "-" : nextDay.toString());
		row.put("NEXT_STATUS", next == null ? "-" : "Open");
		row.put("PROJECT_ID", project == null ? NONE : arg(args, "ProjectId").trim());
		row.put("REASON_ID", or(reason.trim()));
		row.put("SAME_MONTH", or(sameMonth.trim()));
		row.put("COMMENTS", or(arg(args, "Comments")));
		row.put("LOGGED", now.format(STORED));
		data.table("activities").add(row);
		lead.put("READ_STATUS", "1");
		if (project != null)
			lead.put("PROJECT", project);
		return "Success: " + kind.get("ACTIVITY_TYPE") + " logged for lead " + lead.get("LEAD_ID")
				+ (next == null ? "" : ", next " + next.get("ACTIVITY_TYPE") + " on " + nextDay);
	}

	/**
	 * A new lead of User_ID, unread and without activity (so a patch-out): City, Source and
	 * Project are ids of their lists, MaxBudget = min value^max value of the budgets list.
	 */
	static String newLeadEntry(Data data, Map<String, String> args) {
		Map<String, String> user = user(data, args.get("User_ID"));
		String name = (arg(args, "FirstName").trim() + " " + arg(args, "LastName").trim()).trim();
		String mobile = arg(args, "Mobile").replace(" ", "");
		String city = name(data, "cities", "CITY_ID", arg(args, "City"), "CITY_NAME");
		if (user == null)
			return "Error: unknown user " + args.get("User_ID");
		if (name.isEmpty() || mobile.isEmpty())
			return "Error: a lead needs a name and a mobile number";
		if (city == null)
			return "Error: unknown city " + arg(args, "City");
		String[] budget = arg(args, "MaxBudget").split("\\^");
		String min = name(data, "budgets", "BUDGET_VALUE", budget[0], "BUDGET_TEXT");
		String max = budget.length < 2 ? null : name(data, "budgets", "BUDGET_VALUE", budget[1], "BUDGET_TEXT");
		Map<String, String> lead = new LinkedHashMap<>();
		lead.put("ID", nextId(data, "leads", "ID"));
		lead.put("LEAD_ID", "LD" + lead.get("ID"));
		lead.put("OWNER", user.get("LOGIN_ID"));
		lead.put("NAME", name);
		lead.put("MOBILE", mobile);
		lead.put("EMAIL_ID", "-");
		lead.put("LEAD_TYPE", or(arg(args, "LeadType")));
		lead.put("LEAD_SOURCE", or(name(data, "lead_sources", "SOURCE_ID", arg(args, "Source"), "SOURCE_NAME")));
		lead.put("BUDGET", min == null || max == null ? or(min == null ? max : min) : min + " - " + max);
		lead.put("AREA", "-");
		lead.put("LOCATION", city);
		lead.put("PROJECT", or(name(data, "projects", "PROJECT_ID", arg(args, "Project"), "PROJECT_NAME")));
		lead.put("INTERESTED_IN", or(arg(args, "InterestedIn")));
		lead.put("READ_STATUS", "0");
		lead.put("CREATED", LocalDateTime.now().format(STORED));
		data.table("leads").add(lead);
		return "Success: lead " + lead.get("LEAD_ID") + " created for " + name;
	}

	/** Keeps a document of the lead LeadId at /documents/<LeadId>/<FileName>, listed in [documents]. */
	static String uploadDocument(Data data, Map<String, String> args) {
		Map<String, String> lead = lead(data, args.get("LeadId"));
		String file = arg(args, "FileName").replace('\\', '/');
		file = file.substring(file.lastIndexOf('/') + 1).trim();
		if (lead == null)
			return "Error: unknown lead " + args.get("LeadId");
		if (file.isEmpty() || file.equals("..") || file.equals("."))
			return "Error: no file name";
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(arg(args, "Document"));
		} catch (IllegalArgumentException e) {
			return "Error: the document is not base64";
		}
		String path = "/documents/" + lead.get("ID") + "/" + file, name = file;
		data.putFile(path, bytes);
		data.table("documents").removeIf(d -> d.get("LEAD").equals(lead.get("ID")) && d.get("FILE_NAME").equals(name));
		Map<String, String> row = new LinkedHashMap<>();
		row.put("LEAD", lead.get("ID"));
		row.put("DOC_TYPE", or(arg(args, "DocType")));
		row.put("FILE_NAME", file);
		row.put("SIZE", String.valueOf(bytes.length));
		row.put("PATH", path);
		row.put("UPLOADED", LocalDateTime.now().format(STORED));
		data.table("documents").add(row);
		return "Success: " + file + " saved for lead " + lead.get("LEAD_ID") + " (" + bytes.length + " bytes)";
	}

	private static String arg(Map<String, String> args, String name) {
		return args.get(name) == null ? "" : args.get(name);
	}
}
