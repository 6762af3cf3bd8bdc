// Stand-in service's methods: each answer of ../shared/service.md, computed from the data.
// Login and attendance are here; leads and their lists in Leads, trainings, claims and the
// home banner in Trainings.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Methods.call sends each method name to a static handler and throws IllegalArgumentException for
 * a name it does not know; MobileOtherData is split on its Mode argument. Each handler reads the
 * string arguments and reads or changes the shared Data tables. Login answers "0" for a missing
 * user or wrong password, else "1^PROFILE^EMP_NAME", and attendance rows hold LOGIN_ID, DATE and
 * TYPE.
 */
public class Methods {

	public static String call(Data data, String method, Map<String, String> args, String baseUrl) throws Exception {
		switch (method) {
		case "Login":
			return login(data, args);
		case "EmpAttendance":
			return empAttendance(data, args);
		case "MarkAttendanceBulk":
			return markAttendanceBulk(data, args);
		case "MobileOtherData":
			if ("MstepBanner".equals(args.get("Mode")))
				return Trainings.banner(data, args);
			return Leads.otherData(data, args);
		case "MyDashboard":
			return Leads.myDashboard(data, args);
		case "MyDashboardAdmin":
			return Leads.myDashboardAdmin(data, args);
		case "LogActivityLast":
			return Leads.logActivityLast(data, args);
		case "LeadDetail":
			return Leads.leadDetail(data, args);
		case "LogActivity":
			return Leads.logActivity(data, args);
		case "NewLeadEntry":
			return Leads.newLeadEntry(data, args);
		case "UploadDocument":
			return Leads.uploadDocument(data, args);
		case "MyExpense":
			return Trainings.myExpense(data, args);
		case "TrainingList":
			return Trainings.trainingList(data, args, baseUrl);
		case "TrainingDataSave":
			return Trainings.trainingDataSave(data, args);
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	static String login(Data data, Map<String, String> args) {
		Map<String, String> user = data.find("users", "LOGIN_ID", args.get("User_ID"));
		if (user == null || !user.get("PASSWORD").equals(args.get("Password")))
			return "0";
		return "1^" + user.get("PROFILE") + "^" + user.get("EMP_NAME");
	}

	/** The latest day the user marked, present or absent. */
	static String empAttendance(Data data, Map<String, String> args) {
		String last = null;
		for (Map<String, String> row : data.rows("attendance", r -> r.get("LOGIN_ID").equals(args.get("User_ID"))))
			if (last == null || row.get("DATE").compareTo(last) > 0)
				last = row.get("DATE");
		if (last == null)
			return Xml.dataSet("");
		return Xml.dataSet("<Return><LAST_ATTENDANCE>" + last + "T00:00:00</LAST_ATTENDANCE></Return>");
	}

	/** Records each ATTENDENCE of the xmlstr, a day marked again replacing the first mark. */
	static String markAttendanceBulk(Data data, Map<String, String> args) throws Exception {
		NodeList marks = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(args.get("xmlstr").getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("ATTENDENCE");
		for (int i = 0; i < marks.getLength(); i++) {
			Element mark = (Element) marks.item(i);
			String login = mark.getAttribute("Login_id"), date = mark.getAttribute("Date");
			data.table("attendance").removeIf(r -> r.get("LOGIN_ID").equals(login) && r.get("DATE").equals(date));
			Map<String, String> row = new LinkedHashMap<>();
			row.put("LOGIN_ID", login);
			row.put("DATE", date);
			row.put("TYPE", mark.getAttribute("Type"));
			data.table("attendance").add(row);
		}
		return "Success: " + marks.getLength() + " day(s) marked";
	}
}
