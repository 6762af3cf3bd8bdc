/*
 * Adapter that draws one row per offline lead, showing the first ten characters of its timestamp,
 * its activity type and its name. getView inflates a fresh offline_lead_row view on each call and
 * fills its three TextViews from the lead at that position.
 */
package com.pririvo.pace;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.Leads_Offline;

import java.util.ArrayList;

public class Offline_Leads_Adapter extends ArrayAdapter<Leads_Offline>
{
    private final Context context;
    private final ArrayList<Leads_Offline> values;
    public Offline_Leads_Adapter(Context context, int layout, ArrayList<Leads_Offline> objects)
    {
        // Passes -1 as the resource because getView inflates its own layout; the layout parameter
        // is not used.
        super(context, -1, objects);
        this.context = context;
        this.values = objects;
    }


    //Shows date, action and name of each lead. Returns back the entire row.
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.offline_lead_row, parent, false);


        TextView lTVdate = (TextView) rowView.findViewById(R.id.date);
        TextView lTVaction = (TextView) rowView.findViewById(R.id.action);
        TextView lTVname = (TextView) rowView.findViewById(R.id.name);

        if (values != null)
        {
            String ldate = values.get(position).getlTimeStamp();
            String laction = values.get(position).getLeadActivityType();
            String lname = values.get(position).getName();
            // For a non-empty timestamp only the first ten characters are shown; for example, a
            // 19-character stamp is cut down to its first 10. With an empty or null timestamp the
            // date view keeps the layout's text.
            if (!TextUtils.isEmpty(values.get(position).getlTimeStamp()))
                lTVdate.setText(ldate.substring(0, 10));
            lTVaction.setText(laction);
            lTVname.setText(lname);


        }

        return rowView;
    }

}
