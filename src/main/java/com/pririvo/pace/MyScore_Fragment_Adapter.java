/*
 * Binds ScoreModel items to rows of the myscore_row layout: the user name with its first character
 * as a separate initial, the training title and the score. A new row is inflated on each call. A
 * field that is null or empty leaves that TextView with the text from the layout, so an item with
 * only a score shows just the score.
 */
package com.pririvo.pace;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.ScoreModel;

import java.util.ArrayList;

public class MyScore_Fragment_Adapter extends ArrayAdapter<ScoreModel> {
	private final Context context;
	private final ArrayList<ScoreModel> values;

	public MyScore_Fragment_Adapter(Context context, int myTrainingListRow,
			ArrayList<ScoreModel> lsList) {
		// -1 is passed as the item layout because getView inflates its own row layout and never
		// uses the base class's default.
		super(context, -1, lsList);

		this.context = context;
		this.values = lsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.myscore_row, parent, false);

		TextView lEmpLetterTV = (TextView) rowView.findViewById(R.id.empNameLetter);
		TextView lUserNameTV = (TextView) rowView.findViewById(R.id.userName);
		TextView lTrainingNameTV = (TextView) rowView.findViewById(R.id.trainingName);
		TextView lScoreTV = (TextView) rowView.findViewById(R.id.score);
		
		if (values != null) {

			String lUserName = values.get(position).getUser_Name();
			String lTraining = values.get(position).getTraining_TITLE();
			String lScore = values.get(position).getScore();
			
			if(!TextUtils.isEmpty(lUserName)){
				// Only the first character is shown as the initial. For example, a name starting
				// with "R" shows "R".
				lEmpLetterTV.setText(""+lUserName.charAt(0));
				lUserNameTV.setText(lUserName);
			}
			
			if(!TextUtils.isEmpty(lTraining)){
				lTrainingNameTV.setText(lTraining);
			}
			
			if(!TextUtils.isEmpty(lScore)){
				lScoreTV.setText(lScore);
			}
		}
		return rowView;
	}
}
