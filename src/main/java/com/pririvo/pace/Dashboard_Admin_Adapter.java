/*
 * Binds each Dashboard_Admin_Model to a dashboard_admin_row view that shows its location and its
 * patch-out, F2F, SV, DN, closure and total values. For rows whose location text is not "Total",
 * tapping one of the five count cells from patch-out to closure opens
 * Dashboard_Drilldown_Not_Agent in the host's container, passing the row's location and a mode
 * string that names the tapped column, with a back-stack entry. The location and total cells get
 * listeners that do nothing. Those five drilldown listeners cast the context to Dashboard_Agent,
 * so the adapter must be built with that activity.
 */
package com.pririvo.pace;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.Dashboard_Admin_Model;

import java.util.ArrayList;

public class Dashboard_Admin_Adapter extends
		ArrayAdapter<Dashboard_Admin_Model> {
	private final Context context;
	/**
	 * The caller's list object itself; from Dashboard_Admin this is the shared static model list,
	 * so rows show its contents as they are when getView runs.
	 */
	private final ArrayList<Dashboard_Admin_Model> values;
	/**
	 * These point at the views of whichever row getView built last; the listeners read values by
	 * position instead, so each row still drills down for its own location.
	 */
	TextView lTVCity, lTVPOut, lTVF2F, lTVSV, lTVFN, lTVClosure, lTVTotal;

	public Dashboard_Admin_Adapter(Context context, int resource,
			ArrayList<Dashboard_Admin_Model> values) {

		// -1 is passed as the resource because getView inflates its own row layout, so the
		// resource argument is not used.
		super(context, -1, values);
		this.context = context;
		this.values = values; 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused.
		View rowView = inflater.inflate(R.layout.dashboard_admin_row, parent,
				false);

		lTVCity = (TextView) rowView.findViewById(R.id.cityTV);
		lTVPOut = (TextView) rowView.findViewById(R.id.POutTV);
		lTVF2F = (TextView) rowView.findViewById(R.id.F2FTV);
		lTVSV = (TextView) rowView.findViewById(R.id.SVTV);
		lTVFN = (TextView) rowView.findViewById(R.id.FNTV);
		lTVClosure = (TextView) rowView.findViewById(R.id.ClosureTV);
		lTVTotal = (TextView) rowView.findViewById(R.id.TotalTV);

		// When values is null the cells keep their layout text, and the Total check below reads
		// that text.
		if (values != null) {

			String lCity = values.get(position).getLOCATION();
			String lPOut = values.get(position).getPATCH_OUT();
			String lF2F = values.get(position).getF2F();
			String lSV = values.get(position).getSV();
			String lFN = values.get(position).getDN();
			String lClosure = values.get(position).getCLOSURE();
			String lTotal = values.get(position).getTOTAL();

			lTVCity.setText(lCity);
			lTVPOut.setText(lPOut);
			lTVF2F.setText(lF2F);
			lTVSV.setText(lSV);
			lTVFN.setText(lFN);
			lTVClosure.setText(lClosure);
			lTVTotal.setText(lTotal);

		}

		// A location equal to "Total" in any letter case, such as "TOTAL", marks the summary row,
		// which gets no click listeners.
		if (!lTVCity.getText().toString().equalsIgnoreCase("Total")) {

			if (lTVCity != null) {

				// Clicks on the location cell are consumed with no action.
				lTVCity.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			}

			if (lTVPOut != null) {
				lTVPOut.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Throws ClassCastException on click if the adapter was built with a
						// context of any other type.
						Dashboard_Agent lActivity = (Dashboard_Agent) context;
						FragmentTransaction fragmentTransaction = lActivity
								.getSupportFragmentManager()
								.beginTransaction();
						Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
						Bundle args = new Bundle();
						// position is captured through the final parameter, so the location is
						// read from values when the cell is tapped.
						args.putString("Location",
								values.get(position).getLOCATION());
						// The mode tells the drilldown which column was tapped; the other cells
						// send "f2f", "sv", "DN" and "Closure".
						args.putString("Mode", "patchout");
						fragobjdash.setArguments(args);

						// Back returns from the drilldown to the dashboard.
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,
								fragobjdash).commit();
					}
				});

			}

			if (lTVF2F != null) {
				lTVF2F.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Dashboard_Agent lActivity = (Dashboard_Agent) context;
						FragmentTransaction fragmentTransaction = lActivity
								.getSupportFragmentManager()
								.beginTransaction();
						Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
						Bundle args = new Bundle();
						args.putString("Location",
								values.get(position).getLOCATION());
						args.putString("Mode", "f2f");
						fragobjdash.setArguments(args);

						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,
								fragobjdash).commit();
					}
				});

			}

			if (lTVSV != null) {
				lTVSV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Dashboard_Agent lActivity = (Dashboard_Agent) context;
						FragmentTransaction fragmentTransaction = lActivity
								.getSupportFragmentManager()
								.beginTransaction();
						Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
						Bundle args = new Bundle();
						args.putString("Location",
								values.get(position).getLOCATION());
						args.putString("Mode", "sv");
						fragobjdash.setArguments(args);

						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,
								fragobjdash).commit();
					}
				});

			}

			if (lTVFN != null) {
				lTVFN.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Dashboard_Agent lActivity = (Dashboard_Agent) context;
						FragmentTransaction fragmentTransaction = lActivity
								.getSupportFragmentManager()
								.beginTransaction();
						Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
						Bundle args = new Bundle();
						args.putString("Location",
								values.get(position).getLOCATION());
						// The FN cell sends mode "DN", matching the DN value it displays.
						args.putString("Mode", "DN");
						fragobjdash.setArguments(args);

						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,
								fragobjdash).commit();
					}
				});

			}

			if (lTVClosure != null) {
				lTVClosure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Dashboard_Agent lActivity = (Dashboard_Agent) context;
						FragmentTransaction fragmentTransaction = lActivity
								.getSupportFragmentManager()
								.beginTransaction();
						Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
						Bundle args = new Bundle();
						args.putString("Location",
								values.get(position).getLOCATION());
						args.putString("Mode", "Closure");
						fragobjdash.setArguments(args);

						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,
								fragobjdash).commit();
					}
				});

			}

			if (lTVTotal != null) {

				// Clicks on the total cell are consumed with no action.
				lTVTotal.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			}
		}
		return rowView;
	}

}
