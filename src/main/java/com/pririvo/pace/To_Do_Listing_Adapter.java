/*
 * Binds each To_Do_Model to a to_do_listing_row view that shows its next-activity date, next
 * activity and name.
 */
package com.pririvo.pace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.To_Do_Model;

import java.util.ArrayList;

public class To_Do_Listing_Adapter extends ArrayAdapter<To_Do_Model> {
	private final Context context;
	private final ArrayList<To_Do_Model> values;
	public To_Do_Listing_Adapter(Context context, int resource,
			ArrayList<To_Do_Model> mTo_Do_ModelList) {
		// Passes -1 as the resource because getView inflates its own row layout and never uses the
		// superclass's view creation.
		super(context, -1, mTo_Do_ModelList);
		
		this.context =context;
		this.values = mTo_Do_ModelList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.to_do_listing_row,
				parent, false);
		
		TextView lTVdate= (TextView) rowView.findViewById(R.id.date);
		TextView lTVaction= (TextView) rowView.findViewById(R.id.action);
		TextView lTVname= (TextView) rowView.findViewById(R.id.name);
				
			if(values != null){
				// Keeps the first five characters of NEXT_ACTIVITYDATE1, so "09:30 AM" becomes
				// "09:30"; a null value or one shorter than five characters throws here.
				String ldate = values.get(position).getNEXT_ACTIVITYDATE1().substring(0,5);
				String laction= values.get(position).getNEXT_ACTIVITY();
				String lname= values.get(position).getNAME();
					
					lTVdate.setText(ldate);
					lTVaction.setText(laction);
					lTVname.setText(lname);
					
			}
		return rowView;
	}
}
