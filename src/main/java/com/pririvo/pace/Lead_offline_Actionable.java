/*
 * Shows one offline lead, taken by its "Position" argument from the shared
 * Constants.sLeadsOfflineListing, and lets the user act on its scheduled next activity.
 * onCreateView inflates the layout, looks up the widgets, loads the lead and fills them through
 * setData, then wires three buttons. setData copies the lead's activity fields into this
 * fragment's fields, and saveLogActivity later reads the next-activity ones from there. Saving
 * writes a row through DBHelperJLL.insertActivity and then replaces this screen with
 * OfflineLeadListing. Reschedule and Schedule New both open Offline_Log_Activity for the same
 * position and differ only in the "From" string they pass.
 */
package com.pririvo.pace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvo.pace.model.Leads_Offline;

import java.util.ArrayList;
import java.util.Date;

public class Lead_offline_Actionable extends Fragment {

    /**
     * Root view inflated in onCreateView; instantiateViews finds every widget inside it.
     */
    View mView;
    Leads_Offline mOffile_LeadModel;
    /**
     * Index into Constants.sLeadsOfflineListing; -1 means no lead is loaded.
     */
    int mPosition;
    TextView mMobNoTV, mEmailTV, mLeadSourceTV, mBudgetTV, mConfigurationTV,
            mLocationTV, mProjectTV, mLeadNameTV, mScheduleDate, mScheduleActivity, mScheduleProject;
    LinearLayout mShowHideLayout, mHistoryLayout, mActivityLayout , mEmailLayout;
    TextView mEmpName;
    Button mBtnreScheduleActivity,mBtnScheduleNew,  mBtnSave;

    CheckBox mCBActivitySelected,mSameMonthCB;
    Date mCurrentDate, mLast_Date;
    /**
     * Filled from the lead model in setData; saveLogActivity reads the three NEXT_ values.
     */
    String mLeadId, mACTIVITY, mACTIVITYDATE, mACTIVITYID ,mNEXT_ACTIVITY, mNEXT_ACTIVITYDATE,mNEXT_ACTIVITY_ID;
    String mobileNo,mUserId;
    String mUserName;
    /**
     * Created on the first save and closed after each insert attempt.
     */
    DBHelperJLL mDataBase;
    String mProjectId;
    String mProjectName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.my_actionable,
                container, false);
        // Must run before setData, which writes into these widgets.
        instantiateViews();
        Utility.hideMenu(getActivity());
        JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
        if (lApp != null) {
            mUserId = lApp.getUserIdStr();
            mUserName = lApp.getUserName();
        }

        // Set Data
        if (getArguments() != null) {
            // Without arguments mPosition keeps its default 0, so the first lead in the listing is
            // shown.
            mPosition = getArguments().getInt("Position");
        }
        // Any value other than -1 loads a lead if it is in range, e.g. Position 2 with five leads
        // loads the third; Position 5 with five leads leaves the model null.
        if (mPosition != -1)
        {
            ArrayList<Leads_Offline> lListing = Constants.sLeadsOfflineListing;
            if (lListing != null && lListing.isEmpty() == false && mPosition < lListing.size()) {
                mOffile_LeadModel = lListing.get(mPosition);
            }
            // Runs even when no lead was found; setData checks for a null model and then leaves
            // the layout as inflated.
            setData();
        }

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLogActivity();
            }
        });

        mBtnreScheduleActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment in containerView and adds the change to the back stack,
                // so Back returns to this lead.
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();

                Offline_Log_Activity fragobjdash = new Offline_Log_Activity();
                Bundle args = new Bundle();
                args.putInt("Position", mPosition);

                args.putString("From", "Reschedule");

                fragobjdash.setArguments(args);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.containerView, fragobjdash)
                        .commit();
            }
        });
        mBtnScheduleNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();

                Offline_Log_Activity fragobjdash = new Offline_Log_Activity();
                Bundle args = new Bundle();
                args.putInt("Position", mPosition);

                args.putString("From", "Schedule New");

                fragobjdash.setArguments(args);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.containerView, fragobjdash)
                        .commit();
            }
        });

        return mView;
    }


    /**
     * Saves the lead's already scheduled next activity: its type, id and date come from setData,
     * falling back to "", "-1" and "" when null or empty; next-action id and date, project and
     * comments stay at their "-1" or "" defaults.
     */
    private void saveLogActivity()
    {
        String lActionId = "-1", lTYpe = "", lActionDate = "", lNextActionDate = "";
        String lNextActionId = "-1";
        String lComments = "", lProjectId = "-1";

        if(mNEXT_ACTIVITY != null && mNEXT_ACTIVITY.length() > 0)
        {
            lTYpe = mNEXT_ACTIVITY;
        }
        if(mNEXT_ACTIVITY_ID != null && mNEXT_ACTIVITY_ID.length() > 0)
        {
            lActionId = mNEXT_ACTIVITY_ID;
        }
        if(mNEXT_ACTIVITYDATE != null && mNEXT_ACTIVITYDATE.length() > 0)
        {
            lActionDate = mNEXT_ACTIVITYDATE;
        }
        // The same-month checkbox becomes the string "Yes" when checked, otherwise "No".
        String lIsSameMonth = "";
        if(mSameMonthCB != null && mSameMonthCB.isChecked()) {
            lIsSameMonth = "Yes";
        }else{
            lIsSameMonth = "No";
        }
        // The final "0" is passed as the reason id.
        saveInOfflineMode(mUserId,mLeadId,lTYpe,lActionId,lActionDate
                ,lNextActionId,lNextActionDate,lProjectId,lComments,lIsSameMonth,"0");
    }

    /**
     * Parameters are passed to insertActivity positionally, in the same order.
     */
    private void saveInOfflineMode(String lUserId, String lLeadId, String lTYpe, String lActionId,
                                    String lActionDate, String lNextActionId, String lNextActionDate,
                                    String lProjectId, String lComments, String lIsSameMonth,
                                    String lReasonId)
    {
        try {
            if (mDataBase == null) {
                mDataBase = new DBHelperJLL(getActivity());
            }
            mDataBase.insertActivity(lUserId, lLeadId, lTYpe, lActionId, lActionDate,
                    lNextActionId, lNextActionDate, lProjectId, lComments, lIsSameMonth,
                    lReasonId);
            Toast.makeText(getActivity(), "Activity saved in offline mode.", 400 * 1000).show();
            mDataBase.close();
            // Navigation happens only after the insert and toast succeed; on an exception the
            // stack trace is printed and this screen stays.
            openOfflineListing();
        } catch (Exception e) {
            e.printStackTrace();
            mDataBase.close();
        }
    }

    private void openOfflineListing()
    {
        // The replace is not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        OfflineLeadListing fragobjdash = new OfflineLeadListing();
        fragmentTransaction.replace(R.id.containerView, fragobjdash);
        fragmentTransaction.commit();
    }

    /**
     * Labels whose value is empty keep their layout text; only the email row is hidden when empty.
     */
    private void setData() {

        if (mOffile_LeadModel != null) {

            mShowHideLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mOffile_LeadModel.getName())) {
                mLeadNameTV.setText(mOffile_LeadModel.getName());
            }
            if (!TextUtils.isEmpty(mOffile_LeadModel.getMobile())) {
                mMobNoTV.setText((mOffile_LeadModel.getMobile()));
            }

       // The email is wrapped in bold tags and rendered through Html.fromHtml.
       if(!TextUtils.isEmpty(mOffile_LeadModel.getEmail()))
            mEmailTV.setText(Html.fromHtml("<b>" + mOffile_LeadModel.getEmail() + "</b>"));else
           mEmailLayout.setVisibility(View.GONE);

          if(!TextUtils.isEmpty(mOffile_LeadModel.getLead_Source()))
          mLeadSourceTV.setText("Lead Source : " + mOffile_LeadModel.getLead_Source());
            if(!TextUtils.isEmpty(mOffile_LeadModel.getLead_Budget()))
           mBudgetTV.setText("Budget : " + mOffile_LeadModel.getLead_Budget());

          if(!TextUtils.isEmpty(mOffile_LeadModel.getLeadLocation()))
            mLocationTV.setText("Preferred Location : " + mOffile_LeadModel.getLeadLocation());

            mLeadId = mOffile_LeadModel.getBuyrID();
            mACTIVITY=mOffile_LeadModel.getLeadActivityType();
            mACTIVITYDATE=mOffile_LeadModel.getLeadActivityDate();
            mACTIVITYID=mOffile_LeadModel.getLeadActivityID();
            mNEXT_ACTIVITY=mOffile_LeadModel.getLeadNextActivityType();
            mNEXT_ACTIVITY_ID=mOffile_LeadModel.getLeadNextActivityID();
            mNEXT_ACTIVITYDATE=mOffile_LeadModel.getLeadNextActivityDate();
            // A next activity exists only when its id is non-empty and not "-1"; otherwise the
            // Save and reschedule controls are hidden and only Schedule New is left.
            if(!TextUtils.isEmpty(mNEXT_ACTIVITY_ID) && !mNEXT_ACTIVITY_ID.equals("-1"))
            {
                mActivityLayout.setVisibility(View.VISIBLE);
                mScheduleActivity.setText(mNEXT_ACTIVITY);
                // A date string of ten or more characters shows only its first ten; a shorter or
                // null one leaves the label unchanged.
                if(mNEXT_ACTIVITYDATE != null && mNEXT_ACTIVITYDATE.length() >= 10)
                    mScheduleDate.setText(mNEXT_ACTIVITYDATE.substring(0,10));

                mCBActivitySelected.setVisibility(View.VISIBLE);
                mScheduleActivity.setVisibility(View.VISIBLE);
                mScheduleDate.setVisibility(View.VISIBLE);
                mBtnreScheduleActivity.setVisibility(View.VISIBLE);
                mBtnScheduleNew.setVisibility(View.VISIBLE);
                mBtnSave.setVisibility(View.VISIBLE);
                mSameMonthCB.setVisibility(View.VISIBLE);


            }
            else
            {
                mActivityLayout.setVisibility(View.GONE);

                mBtnreScheduleActivity.setVisibility(View.GONE);
                mBtnScheduleNew.setVisibility(View.VISIBLE);
                mBtnSave.setVisibility(View.GONE);
                mSameMonthCB.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Each cast assumes the layout declares that widget type under that id; the history section is
     * always hidden.
     */
    private void instantiateViews() {
        mMobNoTV        = (TextView) mView.findViewById(R.id.mobileNo);
        mEmailTV        = (TextView) mView.findViewById(R.id.Email);
        mLeadSourceTV   = (TextView) mView.findViewById(R.id.leadSorce);
        mBudgetTV       = (TextView) mView.findViewById(R.id.budget);
        mConfigurationTV= (TextView) mView.findViewById(R.id.configuration);
        mLocationTV     = (TextView) mView.findViewById(R.id.location);
        mProjectTV      = (TextView) mView.findViewById(R.id.project);
        mLeadNameTV     = (TextView) mView.findViewById(R.id.leadName);
        mShowHideLayout = (LinearLayout) mView.findViewById(R.id.ShowHideLayout);
        mEmpName        = (TextView) mView.findViewById(R.id.EmpName);
        mScheduleDate   =(TextView) mView.findViewById(R.id.scheduleDate);
        mScheduleActivity = (TextView) mView.findViewById(R.id.scheduleActivity);
        mScheduleProject= (TextView) mView.findViewById(R.id.scheduleProject);
        mHistoryLayout  = (LinearLayout) mView.findViewById(R.id.historyLayout);
        mHistoryLayout.setVisibility(View.GONE);
        mActivityLayout = (LinearLayout) mView.findViewById(R.id.ActivityLayout);
        mBtnSave        =(Button) mView.findViewById(R.id.btnSave);
        mBtnScheduleNew = (Button)mView.findViewById(R.id.btnScheduleNew);
        mBtnreScheduleActivity = (Button)mView.findViewById(R.id.btnreScheduleActivity);
        mCBActivitySelected = (CheckBox)mView.findViewById(R.id.activitySelected);
        mSameMonthCB = (CheckBox)mView.findViewById(R.id.sameMonth);
        mEmailLayout=(LinearLayout) mView.findViewById(R.id.EmailLayout);


    }

}
