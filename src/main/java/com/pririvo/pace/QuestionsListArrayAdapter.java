/*
 * Builds one list row per Question, labelled with its one-based slide number and tagged with the
 * question id. Each row is coloured by whether the local database already holds that question for
 * the adapter's training id. Tapping a row's label swaps the container view for a
 * Question_Fragment that receives the row position. The hosting context must be a Dashboard_Agent,
 * because the click handler casts it to reach the support fragment manager.
 */
package com.pririvo.pace;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.pace.model.Question;

import java.util.ArrayList;

public class QuestionsListArrayAdapter extends ArrayAdapter<Question>{

	private final Context context;
	private final ArrayList<Question> values;
	DBHelperJLL mDatabase;
	private String mTrainingId;
	private String mCurrentQuestionId;

	public QuestionsListArrayAdapter(Context context, int resource,
			String TrainingId, 
			ArrayList<Question> objects) {
		// The layout id given to super is -1 and the resource argument is ignored, because getView
		// inflates its own row layout instead of using ArrayAdapter's default one.
		super(context, -1, objects);
		this.context = context;
		this.values = objects;
		this.mTrainingId = TrainingId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;
		
		rowView = inflater.inflate(R.layout.questions_row, parent, false);

		final TextView QuestionTextView = (TextView) rowView.findViewById(R.id.rowId);
		LinearLayout rowLayout = (LinearLayout) rowView.findViewById(R.id.rowLayout);

		String lQuestion = values.get(position).getQusText();
		String lQusId = values.get(position).getQusId();
		
		// The label is position plus one, so row 0 reads "Slide 1". The tag keeps the question id
		// on the label view itself.
		QuestionTextView.setText("Slide " + (position + 1));
		QuestionTextView.setTag(lQusId);
		
		// The helper is created on the first row that is drawn and kept in the field for the rows
		// after it.
		if (mDatabase == null) {
			mDatabase = new DBHelperJLL(context);
		}

		// Rows whose question is already stored locally get the "saved" background
		Cursor lQuestionCursor = mDatabase.fetchSpecificQuestion(lQusId, mTrainingId);
		if (lQuestionCursor != null) {
			if (lQuestionCursor.getCount() > 0) {
				rowLayout.setBackgroundResource(R.drawable.question_save);
			} else {
				rowLayout.setBackgroundResource(R.drawable.questionsbackground);
			}
			lQuestionCursor.close();
		}
		
		QuestionTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Dashboard_Agent lActivity = (Dashboard_Agent) context;
				FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
				
				Question_Fragment fragobjdash = new Question_Fragment();
				  
				Bundle args = new Bundle();
				// Only the row index goes to the fragment, not the question id. The parameter is
				// never reassigned, so the anonymous listener can read it.
				args.putInt("Position", position);
				fragobjdash.setArguments(args);
				
				fragmentTransaction.replace(R.id.containerView, fragobjdash)
										.commit();
				
			}
		});
		
		
	
		mDatabase.close();
		return rowView;
	}

}
