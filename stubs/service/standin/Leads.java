// Stand-in service's lead methods: dashboards, lists, lead details, logged activities, new leads,
// uploaded documents, and the dropdown lists of MobileOtherData.
package standin;

import java.util.Map;

public class Leads {
	static String otherData(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("MobileOtherData " + args.get("Mode"));
	}

	static String myDashboard(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("MyDashboard");
	}

	static String myDashboardAdmin(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("MyDashboardAdmin");
	}

	static String logActivityLast(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("LogActivityLast");
	}

	static String leadDetail(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("LeadDetail");
	}

	static String logActivity(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("LogActivity");
	}

	static String newLeadEntry(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("NewLeadEntry");
	}

	static String uploadDocument(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("UploadDocument");
	}
}
