/*
 * Renders one week of leads per list item. Each line shows the date token of a timestamp, a
 * location and a lead count, all in black, and the lines have no tap action. Tapping the week
 * heading only shows or hides the RowLayout container. The no-record notice is set once in getView
 * and is never changed by the heading's click listener.
 */
package com.pririvo.pace;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.pace.model.Leads_Not_AdminModel;
import com.pririvo.pace.model.Week_Leads_Not_AgentModel;

import java.util.ArrayList;

public class LeadsListing_Not_AdminAdapter extends ArrayAdapter<Week_Leads_Not_AgentModel> {	
	private final Context context;
	private final ArrayList<Week_Leads_Not_AgentModel> values;
	String mMode;
	
	public LeadsListing_Not_AdminAdapter(Context context, int resourceId,ArrayList<Week_Leads_Not_AgentModel> list,String lMode){
		super(context,-1,list);
		this.context = context; values = list;
		this.mMode = lMode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call, so the added lines never stack on a recycled view.
		View rowView = inflater.inflate(R.layout.leads_list_row, parent, false);
		TextView lNoRecordTV = (TextView) rowView.findViewById(R.id.noRecord);
		TextView lWeekTV = (TextView) rowView.findViewById(R.id.weekHeading);
		final LinearLayout lLayout = (LinearLayout) rowView.findViewById(R.id.RowLayout);
		
		// Tapping the week heading toggles the week's lead rows
		lWeekTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lLayout.getVisibility() == View.VISIBLE) {
					lLayout.setVisibility(View.GONE);
				} else {
					lLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		if(values != null) {
			Week_Leads_Not_AgentModel lWeek_LeadsModel = values.get(position);
			if(lWeek_LeadsModel != null) {
				ArrayList<Leads_Not_AdminModel> lLeadsListing = lWeek_LeadsModel.getLeadsList();
				// Weeks are numbered down from the list size: 3 weeks give "Week 3", "Week 2" and
				// "Week 1" for positions 0 to 2.
				String lWeekText = String.valueOf(values.size()-position);
				lWeekTV.setText("Week "+lWeekText);
				
				if(lLeadsListing != null) {
					lNoRecordTV.setVisibility(View.GONE);
					
					if(lLeadsListing.size() != 0) {
						
						int i=0; while(i<lLeadsListing.size()) {
							Leads_Not_AdminModel lLeads = lLeadsListing.get(i);
							
							if(lLeads != null) {
								LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
								LinearLayout lLLayout = new LinearLayout(context);
								lLLayout.setLayoutParams(params);
								lLLayout.setPadding(5, 10, 5, 10);
								lLLayout.setOrientation(LinearLayout.HORIZONTAL);
								
								params  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT,0.0f);
								// The timestamp is split on runs of whitespace and only the first
								// token is shown, so "A  B" shows "A"; getTIMESTAMP must not
								// return null.
								String[] lTimeStamp = lLeads.getTIMESTAMP().split("\\s+");
								TextView lDateLayout = new TextView(context);
								lDateLayout.setLayoutParams(params);
								lDateLayout.setText(lTimeStamp[0]);
								lDateLayout.setTextSize(16f);
								lDateLayout.setTextColor(Color.parseColor("#000000"));
								lDateLayout.setGravity(Gravity.LEFT);
								lDateLayout.setPadding(5, 5, 5, 5);
								lLLayout.addView(lDateLayout);							
								
								// Location and count share the width left after the date in the
								// ratio 1.0 to 0.2, so the location gets five sixths and the count
								// one sixth, each after a 20 px left margin.
								params  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
								params.setMargins(20, 0, 0, 0);	
								
								TextView lEmpNameLayout = new TextView(context);
								lEmpNameLayout.setLayoutParams(params);
								lEmpNameLayout.setText(lLeads.getLOCATION());
								lEmpNameLayout.setTextSize(16f);
								lEmpNameLayout.setTextColor(Color.parseColor("#000000"));
								lEmpNameLayout.setGravity(Gravity.CENTER);
								lEmpNameLayout.setPadding(5, 5, 5, 5);
								lLLayout.addView(lEmpNameLayout);
								
								params  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
								params.setMargins(20, 0, 0, 0);								

								TextView lNameLayout = new TextView(context);
								lNameLayout.setLayoutParams(params);
								lNameLayout.setText(lLeads.getLEAD_COUNT());
								lNameLayout.setTextSize(16f);
								lNameLayout.setTextColor(Color.parseColor("#000000"));
								lNameLayout.setGravity(Gravity.RIGHT);
								lNameLayout.setPadding(5, 5, 5, 5);
								lLLayout.addView(lNameLayout);
								
								lLayout.addView(lLLayout);
							}
							// A red divider follows every index, even one holding a null lead.
							LinearLayout.LayoutParams lParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2, 0.0f);
							View lView = new View(context);
							lView.setBackgroundColor(Color.parseColor("#B20000"));
							lView.setLayoutParams(lParams);
							lLayout.addView(lView);
							// The counter advances after the divider, so each index is visited
							// once whether its lead is null or not.
							i++;
						}
					} else {
						lNoRecordTV.setVisibility(View.VISIBLE);
					}
				}
			} else {
				lNoRecordTV.setVisibility(View.VISIBLE);
			}
		}
		return rowView;
	}
}
