/*
 * Shows one collapsible row for each week of leads, where each Week_Leads_Not_AgentModel holds a
 * list of Leads_Not_AdminModel entries. getView inflates a fresh row, numbers its heading, and
 * builds a block of views in code for each lead inside RowLayout. Tapping the heading switches
 * that layout between shown and gone. A no-record message is shown when the week's lead list is
 * empty or its model is null.
 */
package com.pririvo.pace;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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

public class To_Do_Not_Agent_Adapter extends ArrayAdapter<Week_Leads_Not_AgentModel> {

	private final Context context;
	private final ArrayList<Week_Leads_Not_AgentModel> values; 
	String mMode;
	public To_Do_Not_Agent_Adapter(Context context, int resource,
			ArrayList<Week_Leads_Not_AgentModel> mToDnotAgent_ModelList) {
		super(context, -1, mToDnotAgent_ModelList);

		this.context = context;
		this.values = mToDnotAgent_ModelList;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so lead views added
		// below never pile up on a recycled row.
		View rowView = inflater.inflate(R.layout.todo_notagent_row, parent, false);
		
		TextView lNoRecordTV=(TextView) rowView.findViewById(R.id.noRecord);
		TextView lWeekTV=(TextView) rowView.findViewById(R.id.weekHeading);
		final LinearLayout lLayout=(LinearLayout)rowView.findViewById(R.id.RowLayout);
		// The shown or hidden state lives only in this row view, so it is not kept when the list
		// asks getView for the row again.
		lWeekTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lLayout.getVisibility() == View.VISIBLE){
					lLayout.setVisibility(View.GONE);
				}else{
					lLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		if(values!=null)
		{
			Week_Leads_Not_AgentModel lWeek_LeadsModel=values.get(position);
			if(lWeek_LeadsModel!=null)
			{
				ArrayList<Leads_Not_AdminModel> lLeadsListing=lWeek_LeadsModel.getLeadsList();
				// Weeks are numbered counting down from the list size; with four weeks, position 0
				// reads "Week 4" and position 3 reads "Week 1".
				int wkCount=values.size()-position;
				lWeekTV.setText("Week "+wkCount);
				if(lLeadsListing!=null)
				{
					// With a non-null lead list the message is hidden first, and it is shown again
					// only if that list is empty.
					lNoRecordTV.setVisibility(View.GONE);
					if(lLeadsListing.size()!=0)
					{
						for(int i=0;i<lLeadsListing.size();i++){
						Leads_Not_AdminModel lLeads=lLeadsListing.get(i);
						if(lLeads!=null)
						{
							LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

							//vertical item layout
							LinearLayout lLLayout = new LinearLayout(context);
							lLLayout.setLayoutParams(lParams);
							// Padding values are in pixels, so their on-screen size depends on the
							// device's density.
							lLLayout.setPadding(5, 10, 5, 10);
							lLLayout.setOrientation(LinearLayout.VERTICAL);
							
							//timestamp
							TextView lTodoTV = new TextView(context);
							lTodoTV.setLayoutParams(lParams);
							lTodoTV.setPadding(10, 10, 10, 10);
							lTodoTV.setText(Html
									.fromHtml("<b>" + lLeads.getTIMESTAMP() + "</b>"));
							lTodoTV.setGravity(Gravity.CENTER);
							lLLayout.addView(lTodoTV);
							
							
							//seperator
							LinearLayout.LayoutParams lSeperatorParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									2, 0.0f);
							View lView=new View(context);
							lView.setBackgroundColor(Color.parseColor("#f2f2f2"));
							lView.setLayoutParams(lSeperatorParams);
							lLLayout.addView(lView);
							
							
							//header layout
							LinearLayout lHorizontalLayout = new LinearLayout(context);
							lHorizontalLayout.setLayoutParams(lParams);
							lHorizontalLayout.setPadding(10, 10, 10, 10);
							lHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
							
							//LOCATION
							LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(
									0,LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
							// The location gets weight 0.6 and the count and next activity 0.2
							// each, all with zero width, so the row's width is split 60/20/20.
							TextView lName = new TextView(context);
							lName.setLayoutParams(lParams2);
							lName.setText(lLeads.getLOCATION());
							lHorizontalLayout.addView(lName);
							
							//LEAD_COUNT
							LinearLayout.LayoutParams lParams3 = new LinearLayout.LayoutParams(
									0,LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
							TextView lCount = new TextView(context);
							lCount.setLayoutParams(lParams3);
							lCount.setText(lLeads.getLEAD_COUNT());
							lCount.setGravity(Gravity.CENTER);
							lHorizontalLayout.addView(lCount);
							
							//NextActivity
							TextView lActivity = new TextView(context);
							// The count and next-activity views share lParams3, so both get the
							// same 0.2 weight.
							lActivity.setLayoutParams(lParams3);
							lActivity.setText(lLeads.getNextActivity());
							lHorizontalLayout.addView(lActivity);
							
							//view on which Location etc added
							lLLayout.addView(lHorizontalLayout);
							
							//add layout to parent
							lLayout.addView(lLLayout);
														
							
						
					}		
						
						
						LinearLayout.LayoutParams	lSeperatorParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								2, 0.0f);
						
						View lView=new View(context);
						// This 2-pixel separator sits inside the loop, so one is added after each
						// lead, including a null lead that added no block.
						lView.setBackgroundColor(Color.parseColor("#B20000"));
						lView.setLayoutParams(lSeperatorParams);
						lLayout.addView(lView);
						}
					}
					else
						lNoRecordTV.setVisibility(View.VISIBLE);
				}
				}
			else
				lNoRecordTV.setVisibility(View.VISIBLE);	
					
					
				}
		return rowView;
			
	}
}
