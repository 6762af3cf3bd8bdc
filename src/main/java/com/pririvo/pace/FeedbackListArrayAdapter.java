/*
 * Adapter that lists the feedback questions of one training. Each row shows the question text and
 * gets a saved or default background, depending on whether the local database returns a row for
 * that question and training. Tapping the text opens Feedback_Fragment with the row's position.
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

import com.pririvo.pace.model.Feedback;

import java.util.ArrayList;

public class FeedbackListArrayAdapter extends ArrayAdapter<Feedback> {
	   private final Context context;
	   /**
	    * Created on first getView and closed at the end of each call; later calls reuse the same
	    * helper object.
	    */
	   DBHelperJLL mDatabase;
	   private final ArrayList<Feedback> values;
	   private String mTrainingId;
	   private String mCurrentQuestionId;
	   
	   /**
	    * resourceId is ignored and -1 is passed to the superclass because getView inflates
	    * questions_row itself.
	    */
	   public FeedbackListArrayAdapter(Context context,int resourceId, String lTrainingId, ArrayList<Feedback> values) {
	    super(context,-1, values);
	    this.context = context;
	    this.values = values;
	    mTrainingId = lTrainingId;
	    
	   }
	
	   @Override
	   public View getView(final int position, View convertView, ViewGroup parent) {
	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // convertView is not reused, so every call inflates a new row.
	      View rowView = inflater.inflate(R.layout.questions_row, parent, false);
	      final TextView QuestionTextView = (TextView) rowView.findViewById(R.id.rowId);
	      final LinearLayout rowLayout = (LinearLayout)rowView.findViewById(R.id.rowLayout);
	      String text = values.get(position).getQusText();
	      String id = values.get(position).getQusId();
	      
	      QuestionTextView.setText(text);
	      // The question id is kept on the view as its tag.
	      QuestionTextView.setTag(id);
	      
	      if(mDatabase==null){
				mDatabase = new DBHelperJLL(context);
	      }
			Cursor lQuestionCursor = mDatabase.fetchSpecificFeedback(id, mTrainingId);
			// With a null cursor the row keeps the background from the layout.
			if(lQuestionCursor!=null){
				// Any matching row, one or many, marks the question as saved.
				if(lQuestionCursor.getCount()>0){
					rowLayout.setBackgroundResource(R.drawable.question_save);
				}else{
					rowLayout.setBackgroundResource(R.drawable.questionsbackground);
				}
				lQuestionCursor.close();
			}
			
	     
	      QuestionTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The adapter must be built with a Dashboard_Agent context, or this cast
					// throws ClassCastException on tap.
					Dashboard_Agent lActivity = ((Dashboard_Agent) context);
					FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
					Feedback_Fragment fragobjdash = new Feedback_Fragment();
					Bundle args = new Bundle();
					// The list position is passed, not the question id.
					args.putInt("Position", position);
					fragobjdash.setArguments(args);
					// The back-stack entry lets Back return to the question list after the
					// replace.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.replace(R.id.containerView, fragobjdash).commit(); 
				}
			});
	      // The cursor is already closed above; the click listener does not use the database.
	      mDatabase.close();
	      return rowView;
	   }
}
