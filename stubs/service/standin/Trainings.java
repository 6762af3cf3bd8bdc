// Stand-in service's training methods (lists, questions, saved answers, scores, leaderboard,
// brokerage slabs), the claims of MyExpense, and the home banner.
package standin;

import java.util.Map;

public class Trainings {
	static String banner(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("MstepBanner");
	}

	static String myExpense(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("MyExpense");
	}

	static String trainingList(Data data, Map<String, String> args, String baseUrl) {
		throw new UnsupportedOperationException("TrainingList " + args.get("Mode"));
	}

	static String trainingDataSave(Data data, Map<String, String> args) {
		throw new UnsupportedOperationException("TrainingDataSave");
	}
}
