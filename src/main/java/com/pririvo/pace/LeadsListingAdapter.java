/*
 * Backs a list in which each item is one week of leads: getView inflates a week row, labels it
 * with a week number that counts down, and builds one horizontal line per lead inside the row's
 * RowLayout container. Each line holds a time prefix and a name, followed by a thin red divider.
 * Tapping the week heading shows or hides those lines. Tapping a lead line opens a fragment in the
 * hosting Dashboard_Agent's containerView, chosen by the mode string given at construction, and
 * that mode also sets the text colour. The mSize field carries a lead count between getView and
 * the heading's click listener.
 */
package com.pririvo.pace;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.pace.model.Leads;
import com.pririvo.pace.model.Week_LeadsModel;

import java.util.ArrayList;

public class LeadsListingAdapter extends ArrayAdapter<Week_LeadsModel> {	
	private final Context context;
	private final ArrayList<Week_LeadsModel> values;
	
	/**
	 * Lead count of the week last rendered or clicked, shared by every row of this adapter, so the
	 * heading listener recomputes it before reading it.
	 */
	int mSize = 0;
	/**
	 * Mode label such as "patchout", "f2f", "sv", "DN" or "Closure", matched case-insensitively;
	 * it must not be null because getView and the click listeners call equalsIgnoreCase on it.
	 */
	String mMode;
	
	public LeadsListingAdapter(Context context, int resourceId,ArrayList<Week_LeadsModel> list,String lMode){
		super(context,-1,list);
		this.context = context; values = list;
		this.mMode = lMode;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated on each call and convertView is not reused, so the lead lines
		// added below always start from an empty container.
		final View rowView = inflater.inflate(R.layout.leads_list_row, parent, false);
		
		final TextView lNoRecordTV = (TextView) rowView.findViewById(R.id.noRecord);
		final TextView lWeekTV = (TextView) rowView.findViewById(R.id.weekHeading);
		final LinearLayout lLayout = (LinearLayout) rowView.findViewById(R.id.RowLayout);
		
		// Tapping the week heading toggles the week's lead rows
		lWeekTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Week_LeadsModel lWeek_LeadsModel = values.get(position);
				// Reset and recomputed from this row's own week, since another row's getView may
				// have left a different count in the shared field.
				mSize = 0;
				if(lWeek_LeadsModel != null) {
					ArrayList<Leads> lLeadsListing = lWeek_LeadsModel.getLeadsList();
					if(lLeadsListing != null)
						mSize = lLeadsListing.size();
				}
				if(lLayout.getVisibility() == View.VISIBLE) {
					lLayout.setVisibility(View.GONE);
				} else {
					lLayout.setVisibility(View.VISIBLE);
				}
				// The no-record notice is hidden if shown; otherwise it appears only when this
				// week has zero leads, so a week with leads never shows it when toggled.
				if(lNoRecordTV.getVisibility() == View.VISIBLE) {
					lNoRecordTV.setVisibility(View.GONE);
				} else {
					if(mSize == 0)
						lNoRecordTV.setVisibility(View.VISIBLE);
				}
			}
		});
		
		if(values != null) {
			Week_LeadsModel lWeek_LeadsModel = values.get(position);
			if(lWeek_LeadsModel != null) {
				ArrayList<Leads> lLeadsListing = lWeek_LeadsModel.getLeadsList();
				// Weeks are numbered down from the list size: with 5 weeks, position 0 reads "Week
				// 5" and position 4 reads "Week 1".
				String lWeekText = String.valueOf(values.size()-position);
				lWeekTV.setText("Week "+lWeekText);
				
				if(lLeadsListing != null) {
					// A non-null list hides the notice first; an empty list turns it back on in
					// the else branch below.
					lNoRecordTV.setVisibility(View.GONE);
					
					if(lLeadsListing.size() != 0) {
						mSize = lLeadsListing.size();
						
						for (int i=0;i<lLeadsListing.size();i++) {
							
							// The read status is fetched behind its own null guard because the
							// null check on the lead itself comes after this line.
							String lRead_status = lLeadsListing.get(i) != null ? lLeadsListing.get(i).getRead_Status() : null;
							
							final Leads lLeads = lLeadsListing.get(i);
							
							if(lLeads != null) {
							
								LinearLayout.LayoutParams lParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
								LinearLayout lLLayout = new LinearLayout(context);
								lLLayout.setLayoutParams(lParams);
								lLLayout.setPadding(10, 15, 10, 10);
								lLLayout.setOrientation(LinearLayout.HORIZONTAL);
								
								lParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
								TextView lDateLayout = new TextView(context);
								lDateLayout.setLayoutParams(lParams);
								// Shows the first nine characters of the lead time, so getTime
								// must return at least nine characters or substring throws.
								lDateLayout.setText(lLeads.getTime().substring(0,9));
								lDateLayout.setTextSize(16f);
								// A read status of exactly "1" (case-insensitive) gives black
								// text; any other status turns the text dark red only in patchout
								// mode and leaves it black in every other mode.
								if(lRead_status != null && lRead_status.length() > 0 && lRead_status.equalsIgnoreCase("1")) {
									lDateLayout.setTextColor(Color.BLACK);
								}
								else if(mMode.equalsIgnoreCase("patchout")) {
									lDateLayout.setTextColor(Color.parseColor("#B20000"));
								} else {
									lDateLayout.setTextColor(Color.BLACK);
								}
								lDateLayout.setGravity(Gravity.RIGHT);
								lDateLayout.setPadding(5, 5, 5, 5);
								lLLayout.addView(lDateLayout);
								
								// Zero width with weight 1 lets the name take all the width left
								// after the date, after a 20 px left margin.
								lParams  = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
								lParams.setMargins(20, 0, 0, 0);	
								
								TextView lNameLayout = new TextView(context);
								lNameLayout.setLayoutParams(lParams);
								lNameLayout.setText(lLeads.getName());
								lNameLayout.setTextSize(16f);
								if(lRead_status != null && lRead_status.length() > 0 && lRead_status.equalsIgnoreCase("1")) {
									lNameLayout.setTextColor(Color.BLACK);
								} else if(mMode.equalsIgnoreCase("patchout")) {
									lNameLayout.setTextColor(Color.parseColor("#B20000"));
								} else {
									lNameLayout.setTextColor(Color.BLACK);
								}
								lNameLayout.setGravity(Gravity.LEFT);
								lNameLayout.setPadding(5, 5, 5, 5);
								// Puts the arrow drawable at the right end of the name.
								lNameLayout.setCompoundDrawablesWithIntrinsicBounds( 0 , 0 , R.drawable.arrow , 0);
								lLLayout.addView(lNameLayout);

								lLLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// Each handled mode opens a fragment in containerView with
										// the lead id and mode as arguments, and context must be a
										// Dashboard_Agent or the cast throws. Patchout opens
										// Lead_Fragment under the back stack name and fragment tag
										// "LeadFragment"; f2f, sv, DN and Closure open
										// MyActionable with an unnamed back stack entry; any other
										// mode does nothing.
										if(mMode.equalsIgnoreCase("patchout")){
											Dashboard_Agent lActivity  = (Dashboard_Agent) context;
			                				FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
											Lead_Fragment fragobjdash = new Lead_Fragment();
											Bundle args = new Bundle();
											args.putString("LeadId",lLeads.getId());
											args.putString("Mode",mMode);
											fragobjdash.setArguments(args);
											fragmentTransaction.addToBackStack("LeadFragment");
											fragmentTransaction.replace(R.id.containerView,fragobjdash, "LeadFragment").commit();
										}
										else if(mMode.equalsIgnoreCase("f2f")) {
											Dashboard_Agent lActivity  = (Dashboard_Agent) context;
			                				FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
											MyActionable fragobjdash = new MyActionable();
											Bundle args = new Bundle();
											args.putString("LeadId",lLeads.getId());
											args.putString("Mode",mMode);
											fragobjdash.setArguments(args);
											fragmentTransaction.addToBackStack(null);
											fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
										}
										else if(mMode.equalsIgnoreCase("sv")) {
											Dashboard_Agent lActivity  = (Dashboard_Agent) context;
			                				FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
											MyActionable fragobjdash = new MyActionable();
											Bundle args = new Bundle();
											args.putString("LeadId",lLeads.getId());
											args.putString("Mode",mMode);
											fragobjdash.setArguments(args);
											fragmentTransaction.addToBackStack(null);
											fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
										}
										else if(mMode.equalsIgnoreCase("DN")) {
											Dashboard_Agent lActivity  = (Dashboard_Agent) context;
			                				FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
											MyActionable fragobjdash = new MyActionable();
											Bundle args = new Bundle();
											args.putString("LeadId",lLeads.getId());
											args.putString("Mode",mMode);
											fragobjdash.setArguments(args);
											fragmentTransaction.addToBackStack(null);
											fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
										}
										else if(mMode.equalsIgnoreCase("Closure")) {
											Dashboard_Agent lActivity  = (Dashboard_Agent) context;
			                				FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
											MyActionable fragobjdash = new MyActionable();
											Bundle args = new Bundle();
											args.putString("LeadId",lLeads.getId());
											args.putString("Mode",mMode);
											fragobjdash.setArguments(args);
											fragmentTransaction.addToBackStack(null);
											fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
										}
										
									}
								});
								lLayout.addView(lLLayout);
							}
							// The divider is added for every index, including null leads, so a
							// null entry leaves a bare red line.
							LinearLayout.LayoutParams lParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2, 0.0f);
							View lView = new View(context);
							lView.setBackgroundColor(Color.parseColor("#B20000"));
							lView.setLayoutParams(lParams);
							lLayout.addView(lView);
						}
					} else {
						lNoRecordTV.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// A null week model shows the notice; a null lead list leaves the notice as the
				// layout declares it.
				lNoRecordTV.setVisibility(View.VISIBLE);
			}
		}
		return rowView;
	}
}
