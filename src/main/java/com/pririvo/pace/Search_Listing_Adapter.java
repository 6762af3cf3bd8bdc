/*
 * Renders each Search_Model as a row showing its NAME and MOBILE values. A fresh
 * search_listing_row view is inflated on every call instead of reusing convertView.
 */
package com.pririvo.pace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.Search_Model;

import java.util.ArrayList;

public class Search_Listing_Adapter extends ArrayAdapter<Search_Model>{

	 private final Context context; 
	 private final ArrayList<Search_Model> values;

	public Search_Listing_Adapter(Context context, int resource,
			ArrayList<Search_Model> objects) {
		// Passing -1 gives ArrayAdapter no layout, and the resource argument is ignored, because
		// getView builds each row itself.
		super(context, -1, objects);
		this.context = context;
	      this.values = objects;
	}

	   @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  LayoutInflater inflater = (LayoutInflater) context
		         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      View rowView = inflater.inflate(R.layout.search_listing_row, parent, false);
	      
	      TextView lTVUser_Name = (TextView) rowView.findViewById(R.id.user_name);
	      TextView lTVUser_number = (TextView) rowView.findViewById(R.id.user_number);
	      
	      // The text views are filled only when the backing list exists. Otherwise the row keeps
	      // the layout's default text.
	      if(values != null){
	    	  String lUser_Name = values.get(position).getNAME();
	    	  String lUser_number = values.get(position).getMOBILE();
	      
	      lTVUser_Name.setText(lUser_Name);
	      lTVUser_number.setText(lUser_number);
	      }
		  
	      return rowView;
	}

}
