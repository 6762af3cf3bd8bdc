/*
 * Builds one row per TrainingListModel from training_list_row. Each row shows the title, its
 * upper-cased first letter, the first ten characters of the display-from and display-to values,
 * and the training status. The score appears only when the participation status is "submit". A new
 * row view is inflated on every call; convertView is not reused.
 */
package com.pririvo.pace;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.TrainingListModel;

import java.util.ArrayList;

public class TrainingListAdapter  extends ArrayAdapter<TrainingListModel>  {
	
	 private final Context context;
	 private final ArrayList<TrainingListModel> values;

	  public TrainingListAdapter(Context context, int simple_list_item_1, ArrayList<TrainingListModel> values) {
	    // The resource passed in is ignored; -1 goes to the superclass because getView inflates
	    // its own layout.
	    super(context, -1, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.training_list_row, parent, false);
	    TextView lTitleTV = (TextView) rowView.findViewById(R.id.trainingTitle);
	    TextView lPublishedOnTV = (TextView) rowView.findViewById(R.id.publishedTitleValue);
	    TextView lAvailableTV = (TextView) rowView.findViewById(R.id.avaliableTitleValue);
	    TextView lStatusTV = (TextView) rowView.findViewById(R.id.statusTitleValue);
	    TextView lLeftTV = (TextView) rowView.findViewById(R.id.LeftAlphabet);
	    TextView lScoreTV = (TextView) rowView.findViewById(R.id.Score);
	    	
	    if(values != null){
	    	lTitleTV.setText(values.get(position).getTITLE());
	    	// DISPLAY_FROM and DISPLAY_TO must be at least ten characters long, or substring
	    	// throws; longer values are cut to their first ten.
	    	lPublishedOnTV.setText(values.get(position).getDISPLAY_FROM().substring(0, 10));
	    	lAvailableTV.setText(values.get(position).getDISPLAY_TO().substring(0,10));
	    	lStatusTV.setText(values.get(position).getTRAINING_STATUS());
	    	// The title must be non-empty, since its first character becomes the round initial.
	    	lLeftTV.setText(values.get(position).getTITLE().toUpperCase().substring(0, 1));
	    	// The score is only shown once the training has been submitted
	    	if(!TextUtils.isEmpty(values.get(position).getParticipation_Status())){
	    		// Visibility is set in every branch, so each row's score shows only when its own
	    		// status is "submit" in any letter case.
	    		if(values.get(position).getParticipation_Status().equalsIgnoreCase("submit")){
	    			lScoreTV.setVisibility(View.VISIBLE);
	    			lScoreTV.setText(values.get(position).getScore());
	    		}else{
	    			lScoreTV.setVisibility(View.GONE);
	    		}  		   		
	    	}else{
	    		lScoreTV.setVisibility(View.GONE);
	    	}
	    	
	    	
	    }
	    return rowView;
	  }

}
