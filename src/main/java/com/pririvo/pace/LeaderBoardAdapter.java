/*
 * Adapts a list of LeaderBoardModel to leaderboard rows: getView inflates a row, shows the
 * employee initial and name, and fills training count, total points and points with score as HTML
 * text when the model has them.
 */
package com.pririvo.pace;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.LeaderBoardModel;

import java.util.ArrayList;

public class LeaderBoardAdapter extends ArrayAdapter<LeaderBoardModel> {
	private final Context context;
	private final ArrayList<LeaderBoardModel> values;

	/**
	 * The resource argument is ignored; -1 goes to the superclass because getView inflates
	 * leaderboard_row itself.
	 */
	public LeaderBoardAdapter(Context context,int resource, ArrayList<LeaderBoardModel> values) {
		super(context, -1, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		// A new row is inflated on every call; convertView is not used.
		View rowView = inflater.inflate(R.layout.leaderboard_row, parent, false);
		TextView lEmpLetterTV = (TextView) rowView.findViewById(R.id.empNameLetter);
		TextView lUserNameTV = (TextView) rowView.findViewById(R.id.userName);
		
		TextView lTrainingNameTV = (TextView) rowView.findViewById(R.id.trainingCount);

		TextView lScoreTV = (TextView) rowView.findViewById(R.id.score);
		TextView lTotalPointTV = (TextView) rowView.findViewById(R.id.totalPoint);
		
		if(values != null)
		{
			String lUserName = values.get(position).getEMP_NAME();
			String lTrainingCount = values.get(position).getTRAINING_COUNT();
			String lScore = values.get(position).getSCORE();
			String lTotalPoint = values.get(position).getTOTAL_POINT();
			String lPoints = values.get(position).getPOINT();

			
			// The initial and name are set only for a non-empty name, e.g. a name starting with
			// "K" shows "K" as its initial.
			if(TextUtils.isEmpty(lUserName) == false)
			{
				lEmpLetterTV.setText(lUserName.charAt(0) + "");

				lUserNameTV.setText(lUserName);
			}
			
			if(TextUtils.isEmpty(lTrainingCount) == false)
			{
				lTrainingNameTV.setText(Html.fromHtml("Training Count: " + lTrainingCount));
			}
			if(TextUtils.isEmpty(lTotalPoint) == false)
			{
				lTotalPointTV.setText(Html.fromHtml("Total  Points: " + lTotalPoint));
			}
			if(TextUtils.isEmpty(lScore) == false)
			{
				// Shown only when the score is non-empty; the points and the score go on two lines
				// through the <BR/> tag.
				lScoreTV.setText(Html.fromHtml("Points: " + lPoints + "<BR/> Score: "+ lScore));
			}
		}

		return rowView;
	}
}
