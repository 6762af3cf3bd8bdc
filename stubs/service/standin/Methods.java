// Stand-in service's methods: each answer of ../shared/service.md, computed from the data.
package standin;

import java.util.Map;

public class Methods {

	public static String call(Data data, String method, Map<String, String> args, String baseUrl) {
		switch (method) {
		case "Login":
			return login(data, args);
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
}
