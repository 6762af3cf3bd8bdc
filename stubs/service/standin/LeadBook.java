// Stand-in service's facts about leads, computed from the tables on every call: whose leads a
// user sees, each lead's activities, its latest one, its bucket, its week and its open next
// activities, and the date formats the app reads.
//
// Rules (see also Leads):
// - A lead's activities are ordered by the day of ACTIVITY_DATE, then by ID1 (the order they
//   were logged); the first of that order is the lead's latest activity.
// - Bucket: no activity yet = patchout; else the BUCKET of the latest activity's type in
//   [activity_types] (Call stays patchout, Face to Face f2f, Site Visit sv, Final Negotiation dn,
//   Closure closure, Lead Failed/Abort "-" = in no bucket).
// - A lead's timestamp is the date of its latest activity, or CREATED when it has none; its week
//   (WK) is the ISO week of that timestamp, e.g. 2025-W07.
// - Who sees what: an Agent their own leads, an Admin everyone's, any other profile (a manager:
//   City Lead, Team Lead...) the leads of everyone in their own city. Leads count under their
//   OWNER, and under the owner's city.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class LeadBook {
	/** Dates the app cuts to their first 10 characters (yyyy-MM-dd) or parses as such. */
	static final DateTimeFormatter MACHINE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** How the stand-in stores the dates it writes (seed cells look the same). */
	static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** TIMESTAMP: lists show its first 9 characters, or its text before the first space. */
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yy HH:mm", Locale.ENGLISH);
	/** ACTIVTY_DATE1, NEXT_ACTIVITYDATE1: the to-do list shows their first 5 characters (dd/MM). */
	static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	static final String NONE = "-1";
	static final String[] BUCKETS = { "patchout", "f2f", "sv", "dn", "closure" };

	/** A date cell: yyyy-MM-dd with an optional time (HH:mm or HH:mm:ss, after a space or T). */
	static LocalDateTime when(String cell) {
		LocalDate day = LocalDate.parse(cell.substring(0, 10));
		String time = cell.substring(10).replace("T", " ").trim();
		return day.atTime(time.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(time));
	}

	static String week(LocalDateTime t) {
		return t.get(IsoFields.WEEK_BASED_YEAR) + "-W" + String.format("%02d", t.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
	}

	/** The bucket a MyDashboard/MyDashboardAdmin Mode lists: patchout, f2f, sv/SV, DN, Closure. */
	static String bucketOf(String mode) {
		for (String b : BUCKETS)
			if (b.equalsIgnoreCase(mode))
				return b;
		throw new IllegalArgumentException("unknown Mode " + mode);
	}

	/** The bucket's name as the screens say it, for LEAD_STATUS and ACTIVITY_STATUS. */
	static String label(String bucket) {
		switch (bucket) {
		case "patchout":
			return "Patch Out";
		case "closure":
			return "Closure";
		case "-":
			return "Lead Failed";
		default:
			return bucket.toUpperCase(Locale.ROOT);
		}
	}

	static Map<String, String> user(Data data, String login) {
		return data.find("users", "LOGIN_ID", login);
	}

	static boolean isAgent(Map<String, String> user) {
		return "Agent".equalsIgnoreCase(user.get("PROFILE"));
	}

	static boolean isAdmin(Map<String, String> user) {
		return "Admin".equalsIgnoreCase(user.get("PROFILE"));
	}

	/** The users whose leads the user sees: self (Agent), everyone (Admin), or their city's. */
	static List<Map<String, String>> team(Data data, Map<String, String> user) {
		if (isAgent(user))
			return List.of(user);
		if (isAdmin(user))
			return data.table("users");
		return data.rows("users", u -> u.get("CITY_NAME").equals(user.get("CITY_NAME")));
	}

	static List<Map<String, String>> leadsOf(Data data, List<Map<String, String>> users) {
		List<Map<String, String>> leads = new ArrayList<>();
		for (Map<String, String> u : users)
			leads.addAll(data.rows("leads", l -> l.get("OWNER").equals(u.get("LOGIN_ID"))));
		return leads;
	}

	/** The lead whose ID (the id the app passes back as LeadId / ID) is given, or null. */
	static Map<String, String> lead(Data data, String id) {
		return data.find("leads", "ID", id == null ? null : id.trim());
	}

	static Map<String, String> owner(Data data, Map<String, String> lead) {
		return user(data, lead.get("OWNER"));
	}

	/** Latest first: by day of ACTIVITY_DATE, then by ID1. */
	static final Comparator<Map<String, String>> LATEST_FIRST = Comparator
			.comparing((Map<String, String> a) -> when(a.get("ACTIVITY_DATE")).toLocalDate())
			.thenComparing(a -> Integer.parseInt(a.get("ID1"))).reversed();

	static List<Map<String, String>> history(Data data, Map<String, String> lead) {
		List<Map<String, String>> acts = data.rows("activities", a -> a.get("LEAD").equals(lead.get("ID")));
		acts.sort(LATEST_FIRST);
		return acts;
	}

	/** The lead's latest activity, or null when it has none. */
	static Map<String, String> latest(Data data, Map<String, String> lead) {
		List<Map<String, String>> h = history(data, lead);
		return h.isEmpty() ? null : h.get(0);
	}

	/** patchout, f2f, sv, dn, closure, or "-" (in no bucket: the lead failed). */
	static String bucket(Data data, Map<String, String> lead) {
		Map<String, String> last = latest(data, lead);
		return last == null ? "patchout" : type(data, last.get("ACTIVITY_ID")).get("BUCKET");
	}

	static List<Map<String, String>> inBucket(Data data, List<Map<String, String>> leads, String bucket) {
		List<Map<String, String>> in = new ArrayList<>();
		for (Map<String, String> l : leads)
			if (bucket(data, l).equals(bucket))
				in.add(l);
		return in;
	}

	static LocalDateTime stamp(Data data, Map<String, String> lead) {
		Map<String, String> last = latest(data, lead);
		return when(last == null ? lead.get("CREATED") : last.get("ACTIVITY_DATE"));
	}

	/** The lead's next activities not done yet. */
	static List<Map<String, String>> open(Data data, Map<String, String> lead) {
		return data.rows("activities", a -> a.get("LEAD").equals(lead.get("ID")) && "Open".equals(a.get("NEXT_STATUS")));
	}

	/** The activity type of the id, or null. */
	static Map<String, String> type(Data data, String id) {
		return data.find("activity_types", "ACTIVITY_ID", id == null ? null : id.trim());
	}

	static String typeName(Data data, String id) {
		Map<String, String> t = type(data, id);
		return t == null ? "None" : t.get("ACTIVITY_TYPE");
	}

	static String name(Data data, String table, String idColumn, String id, String nameColumn) {
		Map<String, String> row = data.find(table, idColumn, id == null ? null : id.trim());
		return row == null ? null : row.get(nameColumn);
	}

	/** The next number of a table's numeric id column. */
	static String nextId(Data data, String table, String column) {
		int max = 0;
		for (Map<String, String> row : data.table(table))
			max = Math.max(max, Integer.parseInt(row.get(column)));
		return String.valueOf(max + 1);
	}

	/** The value, or "-" when it is missing or empty: callers crash on empty elements. */
	static String or(String value) {
		return value == null || value.trim().isEmpty() ? "-" : value;
	}
}
