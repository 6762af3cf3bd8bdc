/*
 * Loads every offline lead from the local database into a list and shows it in a ListView, opening
 * a detail screen when a row is tapped. onCreateView builds the view, then calls setOfflineLeads,
 * which reads every cursor row into Leads_Offline models. The resulting list is stored in the
 * static mOfflineListing and in Constants.sLeadsOfflineListing, so other screens can reach the
 * same list object. The tapped row's position is passed on as an index into that list, because the
 * adapter is built from it in the same order.
 */
package com.pririvo.pace;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvo.pace.model.Leads_Offline;

import java.util.ArrayList;

//ListView and Adapter Listing of all offline leads.

public class OfflineLeadListing extends Fragment
{


    /**
     * Static, so every instance and other classes share it; it is null until a load finds at least
     * one row.
     */
    public static ArrayList<Leads_Offline> mOfflineListing;
    ListView mOffline_ListView;
    TextView mCount, mEmpName;
    DBHelperJLL mDataBase;
    Dashboard_Agent mActivity;
    View myView;

    public OfflineLeadListing()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.to_do_listing, container, false);


        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // Dashboard_Agent.
        mActivity = (Dashboard_Agent) getActivity();
        mOffline_ListView = (ListView) myView.findViewById(R.id.ToDoList);

        // Must run after mActivity and the ListView are set, because setOfflineLeads uses both.
        setOfflineLeads();

        mOffline_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Replaces the list with the actionable screen and adds the change to the back
                // stack, so Back returns to this list.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Lead_offline_Actionable fragobjdash = new Lead_offline_Actionable();
                Bundle args = new Bundle();
                // The position equals the lead's index in mOfflineListing and
                // Constants.sLeadsOfflineListing, since the adapter keeps the list order.
                args.putInt("Position", position);
                fragobjdash.setArguments(args);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
            }
        });
        return myView;
    }

    //Fetches all leads from the local database and shows them in the list.
    private void setOfflineLeads()
    {
        // getActivity() can be null when the fragment is not attached; then nothing is loaded and
        // no toast is shown.
        if (mActivity != null)
        {
            // The helper is created once per fragment and reused, but opened and closed on each
            // load.
            if (mDataBase == null)
            {
                mDataBase = new DBHelperJLL(mActivity);
            }
            // Cleared before each load, so an empty table shows no leads from an earlier load.
            mOfflineListing = null;
            try
            {
                mDataBase.open();
                Cursor lCursor = mDataBase.fetchAllLeads();
                // With no cursor the method returns early; the finally block still runs, and no
                // adapter or toast is set.
                if (lCursor == null)
                {
                    if (mDataBase != null)
                    {
                        mDataBase.close();
                    }
                    return;
                }
                else
                {
                    // Column indices are looked up once, before the loop. A missing column throws,
                    // which jumps to the catch and leaves the list null, so the toast is shown.
                    int leadid = lCursor.getColumnIndexOrThrow("LEAD_ID");
                    int buyerId = lCursor.getColumnIndexOrThrow("ID");
                    int leadName = lCursor.getColumnIndexOrThrow("NAME");
                    int leadMobile = lCursor.getColumnIndexOrThrow("MOBILE");
                    int leadType = lCursor.getColumnIndexOrThrow("LEAD_TYPE");
                    int leadSource = lCursor.getColumnIndexOrThrow("LEAD_SOURCE");
                    int leadBudget = lCursor.getColumnIndexOrThrow("BUDGET");
                    int leadArea = lCursor.getColumnIndexOrThrow("AREA");
                    int leadLocation = lCursor.getColumnIndexOrThrow("LOCATION");
                    int leadWk = lCursor.getColumnIndexOrThrow("WK");
                    int leadActivityId = lCursor.getColumnIndexOrThrow("ACTIVITY_ID");
                    int leadActivityDate = lCursor.getColumnIndexOrThrow("ACTIVITY_DATE");
                    int leadActivityType = lCursor.getColumnIndexOrThrow("ACTIVITY_TYPE");
                    int leadClosure = lCursor.getColumnIndexOrThrow("CLOSURE");
                    int leademail = lCursor.getColumnIndexOrThrow("EMAIL_ID");
                    int nextActivity = lCursor.getColumnIndexOrThrow("NEXT_ACTIVITY_TYPE");
                    int nextActivityId = lCursor.getColumnIndexOrThrow("NEXT_ACTIVITY_ID");
                    int nextActivityDate = lCursor.getColumnIndexOrThrow("NEXT_ACTIVITY_DATE");
                    int timestamp = lCursor.getColumnIndexOrThrow("TimeStamp");

                    if (lCursor.moveToFirst())
                    {
                        // A new list is built only when the cursor has at least one row; with zero
                        // rows the static field stays null.
                        mOfflineListing = new ArrayList<Leads_Offline>();

                        do
                        {
                            Leads_Offline lLeadsModel = new Leads_Offline();

                            // TextUtils.isEmpty is true for both null and "", so such columns
                            // leave the model field at its default instead of storing an empty
                            // string.
                            if (!TextUtils.isEmpty(lCursor.getString(leadArea)))
                                lLeadsModel.setArea(lCursor.getString(leadArea));
                            if (!TextUtils.isEmpty(lCursor.getString(buyerId)))
                                lLeadsModel.setBuyrID(lCursor.getString(buyerId));
                            if (!TextUtils.isEmpty(lCursor.getString(leademail)))
                                lLeadsModel.setEmail(lCursor.getString(leademail));
                            if (!TextUtils.isEmpty(lCursor.getString(leadBudget)))
                                lLeadsModel.setLead_Budget(lCursor.getString(leadBudget));
                            if (!TextUtils.isEmpty(lCursor.getString(leadSource)))
                                lLeadsModel.setLead_Source(lCursor.getString(leadSource));
                            if (!TextUtils.isEmpty(lCursor.getString(leadType)))
                                lLeadsModel.setLead_Type(lCursor.getString(leadType));
                            if (!TextUtils.isEmpty(lCursor.getString(leadActivityDate)))
                                lLeadsModel.setLeadActivityDate(lCursor.getString(leadActivityDate));
                            if (!TextUtils.isEmpty(lCursor.getString(leadActivityId)))
                                lLeadsModel.setLeadActivityID(lCursor.getString(leadActivityId));
                            if (!TextUtils.isEmpty(lCursor.getString(leadActivityType)))
                                lLeadsModel.setLeadActivityType(lCursor.getString(leadActivityType));
                            if (!TextUtils.isEmpty(lCursor.getString(leadClosure)))
                                lLeadsModel.setLeadClosure(lCursor.getString(leadClosure));
                            if (!TextUtils.isEmpty(lCursor.getString(leadid)))
                                lLeadsModel.setLeadId(lCursor.getString(leadid));
                            if (!TextUtils.isEmpty(lCursor.getString(leadLocation)))
                                lLeadsModel.setLeadLocation(lCursor.getString(leadLocation));
                            if (!TextUtils.isEmpty(lCursor.getString(leadWk)))
                                lLeadsModel.setLeadWk(lCursor.getString(leadWk));
                            if (!TextUtils.isEmpty(lCursor.getString(leadMobile)))
                                lLeadsModel.setMobile(lCursor.getString(leadMobile));
                            if (!TextUtils.isEmpty(lCursor.getString(leadName)))
                                lLeadsModel.setName(lCursor.getString(leadName));
                            if (!TextUtils.isEmpty(lCursor.getString(nextActivity)))
                                lLeadsModel.setLeadNextActivityType(lCursor.getString(nextActivity));
                            if (!TextUtils.isEmpty(lCursor.getString(nextActivityDate)))
                                lLeadsModel.setLeadNextActivityDate(lCursor.getString(nextActivityDate));
                            if (!TextUtils.isEmpty(lCursor.getString(nextActivityId)))
                                lLeadsModel.setLeadNextActivityID(lCursor.getString(nextActivityId));
                            if (!TextUtils.isEmpty(lCursor.getString(timestamp)))
                                lLeadsModel.setlTimeStamp(lCursor.getString(timestamp));

                            // Rows are added in cursor order, which becomes the list and row order
                            // on screen.
                            mOfflineListing.add(lLeadsModel);

                        } while (lCursor.moveToNext());
                    }
                    lCursor.close();
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                // Runs on the normal path, the early return and after any exception, so the
                // database is closed in each case.
                if (mDataBase != null)
                {
                    mDataBase.close();
                }
            }
            // Publishes the list, either null or one holding every row read before any exception,
            // for other screens to use.
            Constants.sLeadsOfflineListing = mOfflineListing;

            if (mOfflineListing != null && mOfflineListing.size() > 0)
            {
                // The layout argument is passed along, but the adapter inflates its own row
                // layout.
                ArrayAdapter<Leads_Offline> adapter = new Offline_Leads_Adapter(getActivity(), android.R.layout.simple_list_item_1, mOfflineListing);
                mOffline_ListView.setAdapter(adapter);
            }
            else
            {
                // Covers both a null list and an empty one.
                Toast.makeText(getActivity(), "No Leads found!", Toast.LENGTH_LONG).show();
            }

        }
    }
}
