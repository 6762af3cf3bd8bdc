package com.pririvo.pace;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.MyActionableHistoryModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MyActionable extends Fragment{
	View mView;
	DBHelperJLL mDataBase=null;
	String mId,mMode,mUserId,mUserName;
	/**
	 * Filled by parseAndSetActivityInfo from the first Return element of the "Activity Info"
	 * response, then trimmed to their date part in that task's onPostExecute; the schedule buttons
	 * and saveLogActivity read them afterwards, so they stay null until that response arrives.
	 */
	String ACTIVITYID,ACTIVITY,ACTIVITYDATE,NEXT_ACTIVITY_ID,NEXT_ACTIVITY,
	NEXT_ACTIVITYDATE,mLeadId,mProjectName,mProfile,mLeadIdToSaveActivity;
	/**
	 * Rebuilt from scratch on each history parse; it stays null until a history response parses,
	 * and rendering is skipped while it is null.
	 */
	ArrayList<MyActionableHistoryModel>mMyActionableHistory_List;
	MyActionableHistoryModel mMyActionableHistoryModel;
	
	TextView mLeadNameTV,mMobNoTV,mEmailTV,mScheduleActivity,
	mScheduleDate,mLeadSourceTV,mEmpName,mConfigurationTV,mBudgetTV,mScheduleProject,mLocationTV,mProjectTV;
	LinearLayout mEmailLayout,mShowHideLayout,mHistoryLayout,mActivityLayout;
	
	Button mBtnScheduleNew,mBtnreScheduleActivity,mBtnSave;
	
	CheckBox mCBActivitySelected,mSameMonthCB;
	
	/**
	 * mCurrentDate is set by setCurrentDate and mLast_Date by saveLogActivity; a log entry is sent
	 * or stored only when both hold a parsed date.
	 */
	Date mCurrentDate,mLast_Date;
	ImageView mLogo;
	/**
	 * mobileNo and mEmailStr are set from the lead detail response; mobileNo is also read by the
	 * click-to-call handler on the number view.
	 */
	String mobileNo,mEmailStr,mProjectId;
	PhoneCallListener mPhoneListener;
	
	public MyActionable(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.my_actionable, container, false);
		
		// Must run before any listener below is attached, since every view field is null until it
		// looks them up in mView.
		instantiateViews();
		
		Utility.hideMenu(getActivity());

		// Without arguments, mLeadId, mId and mMode all stay null.
		if(getArguments()!=null)
		{
			mLeadId = getArguments().getString("LeadId");
			mId = getArguments().getString("ID");
			mMode = getArguments().getString("Mode");
		}
		
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();

		if (lApp != null){
			mUserId = lApp.getUserIdStr();
			mUserName=lApp.getUserName();
		}
		if(mUserName!=null && mUserName.length()>0){
			mEmpName.setText(mUserName);
		}
		
		// Schedule-new chooses which activity to hand to MyActionableSave. The next activity is
		// used when its id is non-empty and not "-1". Otherwise the current activity is used when
		// its id is non-empty. Otherwise the lead screen opens. For example, with NEXT_ACTIVITY_ID
		// "-1" and ACTIVITYID "5", it forwards ACTIVITY, "5" and ACTIVITYDATE. Modes outside the
		// listed six do nothing.
		mBtnScheduleNew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMode.equalsIgnoreCase("f2f")||mMode.equalsIgnoreCase("sv")||mMode.equalsIgnoreCase("DN")||mMode.equalsIgnoreCase("Closure")||mMode.equalsIgnoreCase("TODO")||mMode.equalsIgnoreCase("Search")){
					
					// The host activity must be a Dashboard_Agent, or this cast throws
					// ClassCastException.
					Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
					FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
					MyActionableSave fragobjdash = new MyActionableSave();
					Bundle args = new Bundle();
					
					args.putString("LeadId", mLeadId);
					args.putString("ID", mId);
					args.putString("Mode", mMode);
					
					String lActivityName="";
					String lActivityId="";
					String lActivityDate="";
					
					// "-1" is handled the same as a missing id, matching the "-1" default that
					// saveLogActivity sends for ids.
					if(NEXT_ACTIVITY_ID!=null && NEXT_ACTIVITY_ID.length()>0 && !NEXT_ACTIVITY_ID.equals("-1")){
						lActivityName = NEXT_ACTIVITY;
						lActivityId = NEXT_ACTIVITY_ID;
						lActivityDate = NEXT_ACTIVITYDATE;
					
					}else if(ACTIVITYID!=null && ACTIVITYID.length()>0){
						lActivityName = ACTIVITY;
						lActivityId = ACTIVITYID;
						lActivityDate = ACTIVITYDATE;
					
					}else{
						// With no known activity, Lead_Fragment replaces this screen with only
						// LeadId and Mode, and the return skips committing the MyActionableSave
						// transaction.
						FragmentTransaction fragmentTransaction1 = lActivity.getSupportFragmentManager().beginTransaction();
						Lead_Fragment fragobjdash1 = new Lead_Fragment();
						Bundle args1 = new Bundle();
						
						args1.putString("LeadId", mLeadId);
						args1.putString("Mode", mMode);
						fragobjdash1.setArguments(args1);
						fragmentTransaction1.replace(R.id.containerView, fragobjdash1).commit();
						return;
					}
					
					args.putString("ActivityName", lActivityName);
					args.putString("ActivityDate", lActivityDate);
					args.putString("ActivityID", lActivityId);
					fragobjdash.setArguments(args);
					fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
				}
			}
		});
		
		mBtnreScheduleActivity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMode.equalsIgnoreCase("TODO")){
					Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
					FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
					MyActionableSave fragobjdash = new MyActionableSave();
					Bundle args = new Bundle();
					
					args.putString("LeadId", mLeadId);
					args.putString("ID", mId);
					args.putString("Mode", mMode);
					args.putString("ActivityName", ACTIVITY);
					args.putString("ActivityDate", ACTIVITYDATE);
					args.putString("ActivityID", ACTIVITYID);
					fragobjdash.setArguments(args);
					fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
				}
			}
		});
		
		mBtnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMode.equalsIgnoreCase("TODO")){
					
					if(mCBActivitySelected.isChecked()){
						saveLogActivity();
					}else{
						Utility.showAlert("Please Select Activity Date", getActivity());
					}
				}
			}
		});
		
		// For the "LEAD" request the lead id is sent as the ID property; the response fills the
		// contact rows.
		String[] param1 = { mUserId, mLeadId,"LEAD" };
		if (Utility.isConnectingToInternet(getActivity())) {
			AsyncForLeadDetail lAsyncForLeadDetail = new AsyncForLeadDetail();
			lAsyncForLeadDetail.execute(param1);
		}

		// Condition for Activities
		if(mMode.equalsIgnoreCase("TODO")){

			if (Utility.isConnectingToInternet(getActivity())) {
				String[] param = {mUserId, mLeadId+"^"+mId,
						"Activity Info" };
				new AsyncForActivityInfo().execute(param);
			}
			
		}else{
			if (Utility.isConnectingToInternet(getActivity())) {
				String[] param = { mUserId, mLeadId,
						"Activity Info" };
				new AsyncForActivityInfo().execute(param);
			}
			mSameMonthCB.setVisibility(View.GONE);
			mActivityLayout.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.GONE);
			mBtnreScheduleActivity.setVisibility(View.GONE);
		}
		
		mLogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openDashboard();
			}
		});
	
		// On API 11 and later, AsyncTask.execute runs tasks one at a time in the order they were
		// started, so the detail, activity and history requests complete in that order, each with
		// its own progress dialog.
		if(Utility.isConnectingToInternet(getActivity())){
			String[] paramHistory = { mUserId, mLeadId,
					"Activity History" };
			AsyncForLeadHistory lAsyncForLeadHistory = new AsyncForLeadHistory();
			lAsyncForLeadHistory.execute(paramHistory);
		}
		
		// The same listener instance is unregistered in onDestroyView with LISTEN_NONE, so it must
		// be kept in this field.
		mPhoneListener = new PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// ACTION_CALL dials straight away rather than opening the dialer, which needs the
		// CALL_PHONE permission; an empty or missing number only shows a toast.
		mMobNoTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(mobileNo!=null && mobileNo.length()>0){
				Intent callIntent = new Intent( Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + mobileNo));
				startActivity(callIntent);
				}else{
					Toast.makeText(getActivity(), "No driver number available!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		 handleScreenTrackingAnalytics();
		
		return mView;
	}
	
	/**
	 * Stops call-state callbacks once the view is gone, so the telephony service no longer calls
	 * into this fragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((TelephonyManager)getActivity().getSystemService(getActivity().TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}
	
	
	/**
	 * Sends one screen-view hit under the name "MyActionable" through the application's default
	 * tracker, once for every creation of the view.
	 */
	private void handleScreenTrackingAnalytics(){
	  	   
	    JLLApplication lApp = (JLLApplication) (this.getActivity()).getApplication();
				 // Get tracker.
				        Tracker mTracker = lApp.getDefaultTracker();
				 
				       mTracker.setScreenName("MyActionable");
				       mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * A profile of "Admin" (any case) opens Dashboard_Admin, and any other or missing profile
	 * opens Dashboard_Fragment. Because add is used rather than replace, this fragment stays in
	 * the container underneath the dashboard.
	 */
	private void openDashboard() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();

		if (lApp != null)
			mProfile=lApp.getProfile();
		if(mProfile!=null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Admin")){
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
			
		} else {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}
	}
	
	/**
	 * Requests the lead's current and next activity. The XML is parsed inside doInBackground, so
	 * the shared activity fields are already set when onPostExecute trims and shows them.
	 */
	private class AsyncForActivityInfo extends AsyncTask<String, Void, String> {
		/**
		 * Created when the task is constructed, which happens on the UI thread in onCreateView, so
		 * the dialog is bound to the current activity.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... param) {

			// A cancelled task returns null, and AsyncTask then calls onCancelled instead of
			// onPostExecute, so no fields or views change.
			if (isCancelled()) {
				return null;
			}
			String webResponse = "";

			try {
				String SOAP_ACTION = "";

				if ("LeadDetail".length() > 0) {
					SOAP_ACTION = "http://tempuri.org/LeadDetail";
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					SoapObject request = new SoapObject("http://tempuri.org/",
							"LeadDetail");// method name

					request.addProperty("User_ID", param[0]);
					request.addProperty("ID", param[1]);
					request.addProperty("Mode", param[2]);

					// SOAP 1.1 envelope; with dotNet set, ksoap2 writes the request in the form
					// that ASP.NET web services expect.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);

					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.crm-service.example/service.asmx");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);
					// The service is expected to return one string value; any other response type
					// throws here, the catch below logs it, and an empty string is returned.
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					// The returned string is itself an XML document, which is parsed again with
					// DOM in the next call.
					webResponse = response.toString();
					parseAndSetActivityInfo(webResponse);
					Log.d("xml", webResponse.toString());

				}

			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog is dismissed whenever a result exists, including the empty string
			// returned after a failure; it is nulled so a later call cannot dismiss it twice.
			if (result != null && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		
				 
				 // Keeps only the first ten characters, the yyyy-MM-dd part of a longer timestamp,
				 // and writes them back so saveLogActivity can parse the value with that pattern;
				 // a non-empty value must therefore be at least ten characters long.
				 if(NEXT_ACTIVITYDATE!=null && NEXT_ACTIVITYDATE.length()>0){
					 mScheduleDate.setText(NEXT_ACTIVITYDATE.substring(0,10));
					 NEXT_ACTIVITYDATE= NEXT_ACTIVITYDATE.substring(0,10);

				     mScheduleActivity.setText(NEXT_ACTIVITY);
				        
				     }
				 
				 // ACTIVITYDATE is trimmed the same way but not shown; it is only forwarded by the
				 // schedule buttons.
				 if(ACTIVITYDATE!=null && ACTIVITYDATE.length()>0){
					 ACTIVITYDATE= ACTIVITYDATE.substring(0,10);
				 }
		}
		
		/**
		 * Reads the first Return element and overwrites the shared activity fields from its child
		 * tags, using the tag names exactly as the service spells them. If no Return element
		 * exists, item(0) is null, the exception is caught, and the fields keep their earlier
		 * values. mProjectName changes only when PROJECT is non-empty.
		 */
		private void parseAndSetActivityInfo(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(
						result.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				// Merges adjacent text nodes so that each tag's text is read as a single value.
				element.normalize();

				String tagName = "Return";
				NodeList lReturnList = doc.getElementsByTagName(tagName);
				
				String PROJECT ="";

				if (lReturnList != null) {

					// Only the first return is used.
					for (int i = 0; i < 1; i++) {
						
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element2 = (Element) node;

							if (element2 != null) {
								
								mLeadIdToSaveActivity = Utility.getValue("LEAD_ID", element2);
								ACTIVITYID = Utility.getValue("ACTIVITY_ID", element2);
								ACTIVITY = Utility.getValue("ACTIVITY", element2);
								ACTIVITYDATE = Utility.getValue("ACTIVTY_DATE", element2);
								
								NEXT_ACTIVITY = Utility.getValue("NEXT_ACTIVITY",
										element2);
								NEXT_ACTIVITY_ID = Utility.getValue("NEXT_ACTIVITY_ID",
										element2);
								NEXT_ACTIVITYDATE = Utility.getValue("NEXT_ACTIVITYDATE",
										element2);
								
								if(Utility.getValue("PROJECT", element2)!=null && Utility.getValue("PROJECT",
										element2).length()>0){
									PROJECT = Utility.getValue("PROJECT",
											element2);
									mProjectName=PROJECT;
								}

							}
						
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the lead's contact details. Unlike the other tasks it parses in onPostExecute, on
	 * the UI thread, because parsing writes directly to views.
	 */
	private class AsyncForLeadDetail extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... param) {

			if (isCancelled()) {
				return null;
			}
			String webResponse = "";

			try {
				String SOAP_ACTION = "";

				if ("LeadDetail".length() > 0) {
					SOAP_ACTION = "http://tempuri.org/LeadDetail";
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					SoapObject request = new SoapObject("http://tempuri.org/",
							"LeadDetail");// method name

					request.addProperty("User_ID", param[0]);
					request.addProperty("ID", param[1]);
					request.addProperty("Mode", param[2]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);

					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.crm-service.example/service.asmx");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();
					Log.d("xml", webResponse.toString());

				}

			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			// Runs even when result is empty; parsing an empty string throws inside
			// parseAndSetDetails, the exception is caught, and the views keep their layout
			// defaults.
			parseAndSetDetails(result);
		}

		/**
		 * Loops over every Return element, and each one overwrites the same fields and views, so
		 * the last element wins. Any empty or missing value hides its row instead of showing an
		 * empty label.
		 */
		private void parseAndSetDetails(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(
						result.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				element.normalize();

				String tagName = "Return";
				NodeList lReturnList = doc.getElementsByTagName(tagName);

				if (lReturnList != null) {

					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element2 = (Element) node;

							if (element2 != null) {

								mobileNo = Utility.getValue("MOBILE", element2);
								mEmailStr = Utility.getValue("EMAIL_ID", element2);
								String leadSource = Utility.getValue("LEAD_SOURCE", element2);
								String budget = Utility.getValue("BUDGET", element2);
								String config = Utility.getValue("AREA", element2);
								String location = Utility.getValue("LOCATION", element2);
								String project = Utility.getValue("PROJECT", element2);
								String Name = Utility.getValue("NAME", element2);

								mLeadNameTV.setText(Name);

								// A present number is shown in bold with an " (M)" suffix; the
								// click-to-call handler reads mobileNo, not the view text.
								if(mobileNo!=null && mobileNo.length()>0){
									mMobNoTV.setText(mobileNo+" (M)");
									mMobNoTV.setTypeface(null, Typeface.BOLD);
								}else{
									mMobNoTV.setVisibility(View.GONE);
								}

								if(mEmailStr!=null && mEmailStr.length()>0){
									mEmailTV.setText(mEmailStr);
									mEmailTV.setTypeface(null, Typeface.BOLD);
								}else{
									// The whole email layout is hidden, not only its text view.
									mEmailLayout.setVisibility(View.GONE);
								}

								if(leadSource!=null && leadSource.length()>0){
									mLeadSourceTV.setText("Lead Source : "+leadSource);
								}else{
									mLeadSourceTV.setVisibility(View.GONE);
								}

								if(budget!=null && budget.length()>0){
									mBudgetTV.setText("Budget : "+budget);
								}else{
									mBudgetTV.setVisibility(View.GONE);
								}

								if(location!=null && location.length()>0){
									mLocationTV.setText("Preferred Location : "+location);
								}else{
									mLocationTV.setVisibility(View.GONE);
								}

								if(config!=null && config.length()>0){
									mConfigurationTV.setText("Preferred Configuration : "+config);
								}else{
									mConfigurationTV.setVisibility(View.GONE);
								}

								if(project!=null && project.length()>0){
									mProjectTV.setText("Project : "+project);
								}else{
									mProjectTV.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the ten values for a log entry from the next activity, falling back to "" for text,
	 * "-1" for ids and "No" for the same-month flag. The next-action id and date, project id and
	 * comments are never changed from those defaults here. The next-activity date has to parse as
	 * yyyy-MM-dd. If it is empty it throws, mLast_Date keeps its earlier value (null on first
	 * use), and nothing is sent.
	 */
	private void saveLogActivity() {
		
			final String lLeadId=mLeadId, lUserId=mUserId;
			String lNextActionDate = "";
			String lActionDate = "";
			String lComments = "";
			String lActionId  = "-1";
			String lNextActionId=  "-1";
			String lTYpe = "";
			String lProjectId = "-1";
			String lIsSameMonth="No";
			
			if(NEXT_ACTIVITY!=null && NEXT_ACTIVITY.length()>0){
				lTYpe =NEXT_ACTIVITY;
			}
			
			if(NEXT_ACTIVITY_ID!=null && NEXT_ACTIVITY_ID.length()>0){
				lActionId =NEXT_ACTIVITY_ID;
			}
			
			if(NEXT_ACTIVITYDATE!=null && NEXT_ACTIVITYDATE.length()>0){
				lActionDate= NEXT_ACTIVITYDATE;
			}

		// The same-month checkbox decides the last value: ticked gives "Yes", anything else "No".
		if(mSameMonthCB!=null){
			if(mSameMonthCB.isChecked()){
				lIsSameMonth = "Yes";
			}
		}
		try{
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			mLast_Date = formatter.parse(lActionDate);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		setCurrentDate();
		
		// Nothing is sent or stored unless both dates parsed, so a failed parse makes the tap do
		// nothing visible.
		if(mLast_Date!=null&& mCurrentDate!=null){
							
			if (Utility.isConnectingToInternetForActivity(getActivity())) {
				// The order is positional: AsyncForSaveLogActivity reads the values by index, so
				// param[9] is the same-month flag and param[1] the lead id, and saveInOfflineMode
				// receives them in the same order.
				final String[] param = { lUserId, lLeadId, lTYpe, lActionId,
						lActionDate, lNextActionId,
						lNextActionDate, lProjectId, lComments, lIsSameMonth };
				new AsyncForSaveLogActivity().execute(param);			
			}else{
				saveInOfflineMode(lUserId, lLeadId, lTYpe, lActionId,
						lActionDate, lNextActionId, 
						lNextActionDate, lProjectId, lComments, lIsSameMonth);
			}
			
		}
}
	/**
	 * Formats the current time as yyyy-MM-dd and parses it back, which gives midnight today in the
	 * default time zone; on any failure mCurrentDate becomes null, which blocks saveLogActivity.
	 */
	private void setCurrentDate() {
		
		try{
	        Calendar c = Calendar.getInstance();
	        SimpleDateFormat S =  new SimpleDateFormat("yyyy-MM-dd");
	        String date = S.format(c.getTime());
	       DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	      mCurrentDate  = df.parse(date);
	       System.out.print(mCurrentDate);
	       }
		catch(Exception e){
			e.printStackTrace();
			mCurrentDate = null;
		}
	}

	/**
	 * Creates the database helper on first use and inserts one activity row with a trailing "0"
	 * flag. The helper is closed after the insert and again in the catch block, so the next call
	 * reopens it through the same field.
	 */
	private void saveInOfflineMode(String lUserId, String lLeadId, String lTYpe,
			String lActionId, String lActionDate, String lNextActionId,
			String lNextActionDate, String lProjectId, String lComments, String lIsSameMonth) {
		
		try{
		 
	    		  
			 if(mDataBase==null){
				  mDataBase=new DBHelperJLL(getActivity());  
			  }
			  
			
				    		  mDataBase.insertActivity(lUserId, lLeadId, lTYpe,lActionId,
				    				  lActionDate, lNextActionId, 
				    				  lNextActionDate, lProjectId, lComments, lIsSameMonth, "0");
				    		  
				    		  Toast.makeText(getActivity(), "Activity saved in offline mode.", 400000).show();
			    		  
			    	  mDataBase.close();
			  
		}catch(Exception e){
			e.printStackTrace();
			mDataBase.close();
		}
		
	}

	/**
	 * Must run after mView is inflated; it looks up every view this fragment touches, and a
	 * missing id would leave its field null.
	 */
	private void instantiateViews() {
		mMobNoTV=(TextView)mView.findViewById(R.id.mobileNo);
		mEmailTV=(TextView)mView.findViewById(R.id.Email);
		mEmailLayout=(LinearLayout)mView.findViewById(R.id.EmailLayout);
		mLeadSourceTV=(TextView)mView.findViewById(R.id.leadSorce);
		mBudgetTV=(TextView)mView.findViewById(R.id.budget);
		mConfigurationTV=(TextView)mView.findViewById(R.id.configuration);
		mLocationTV=(TextView)mView.findViewById(R.id.location);
		mProjectTV=(TextView)mView.findViewById(R.id.project);
		mLeadNameTV=(TextView)mView.findViewById(R.id.leadName);
		mShowHideLayout=(LinearLayout)mView.findViewById(R.id.ShowHideLayout);
		mEmpName =(TextView)mView.findViewById(R.id.EmpName);
		mScheduleDate=(TextView)mView.findViewById(R.id.scheduleDate);
		mScheduleActivity =(TextView)mView.findViewById(R.id.scheduleActivity);
		mScheduleProject=(TextView)mView.findViewById(R.id.scheduleProject);
		mHistoryLayout=(LinearLayout)mView.findViewById(R.id.historyLayout);
		mActivityLayout =(LinearLayout)mView.findViewById(R.id.ActivityLayout);
		mBtnSave=(Button)mView.findViewById(R.id.btnSave);
		mBtnScheduleNew =(Button)mView.findViewById(R.id.btnScheduleNew);
		mBtnreScheduleActivity=(Button)mView.findViewById(R.id.btnreScheduleActivity);
		mCBActivitySelected =(CheckBox)mView.findViewById(R.id.activitySelected);
		mLogo=(ImageView)mView.findViewById(R.id.logo);
		mSameMonthCB = (CheckBox)mView.findViewById(R.id.sameMonth);
	}

	/**
	 * Requests the activity history with Mode "Activity History". Parsing runs in doInBackground
	 * into mMyActionableHistory_List, and onPostExecute turns that list into rows.
	 */
	private class AsyncForLeadHistory extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... param) {

			if (isCancelled()) {
				return null;
			}
			String webResponse = "";

			try {
				String SOAP_ACTION = "";

				if ("LeadDetail".length() > 0) {
					SOAP_ACTION = "http://tempuri.org/LeadDetail";
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					SoapObject request = new SoapObject("http://tempuri.org/",
							"LeadDetail");// method name

					request.addProperty("User_ID", param[0]);
					request.addProperty("ID", param[1]);
					request.addProperty("Mode", param[2]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);

					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.crm-service.example/service.asmx");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();
					parseAndSetDetails(webResponse);
					Log.d("xml", webResponse.toString());

				}

			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			// If the fragment was detached while the request ran, getActivity is null and no rows
			// are built.
			if(getActivity() == null){
				return;
			}
			
			 // The list stays null when parsing failed before it was created. An empty list still
			 // shows the history and show-hide layouts, but with no rows.
			 if(mMyActionableHistory_List!=null){
				 mHistoryLayout.setVisibility(View.VISIBLE);
				 
				// Clears rows from an earlier run so that a repeated load does not duplicate them.
				if(mHistoryLayout.getChildCount()>0){
						mHistoryLayout.removeAllViews();
		            }
				
				mShowHideLayout.setVisibility(View.VISIBLE);
				for (int j = 0; j < mMyActionableHistory_List.size(); j++) {
					   
	                    // Each entry gets a horizontal row with two text views of width 0 and
	                    // weight 1 each, so date and activity share the width equally.
	                    final LinearLayout layout = new LinearLayout(getActivity());
	                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
	                    		LinearLayout.LayoutParams.MATCH_PARENT,
	                    		LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
	                    layout.setLayoutParams(lParam);
	                    layout.setOrientation(LinearLayout.HORIZONTAL);

	                    final TextView date_Tv  = new TextView(getActivity());
	                    final TextView activity_Tv = new TextView(getActivity());
	                    
	                    LinearLayout.LayoutParams lParamDate = new LinearLayout.LayoutParams(
	                            0, LinearLayout.LayoutParams.WRAP_CONTENT);
	                    lParamDate.weight = 1.0f;
	                    lParamDate.setMargins(0,0,0,0);
	                    date_Tv.setPadding(5, 5, 5, 5);
	                    lParamDate.gravity = Gravity.CENTER;
	                    date_Tv.setLayoutParams(lParamDate);
	                    date_Tv.setGravity(Gravity.LEFT);
	                  
	                    date_Tv.setTextSize(14);
	                    date_Tv.setTextColor(Color.parseColor("#000000"));
	                    date_Tv.setSingleLine(true);
	                    
	                    LinearLayout.LayoutParams lParamActivity = new LinearLayout.LayoutParams(
	                            0, LinearLayout.LayoutParams.WRAP_CONTENT);
	                    lParamActivity.weight = 1.0f;
	                    lParamActivity.setMargins(0,0,0,0);
	                    activity_Tv.setPadding(5, 5, 5, 5);
	                    lParamActivity.gravity = Gravity.CENTER;
	                    activity_Tv.setGravity(Gravity.LEFT);
	                    activity_Tv.setLayoutParams(lParamActivity);
	                    activity_Tv.setTextSize(14);
	                    activity_Tv.setTextColor(Color.parseColor("#000000"));
	                    activity_Tv.setSingleLine(true);
	                    
	                    // The literal text "null" as the date marks an entry without history; that
	                    // row shows only "No History". Other rows show the first ten characters of
	                    // the date beside the activity name.
	                    if(mMyActionableHistory_List.get(j).getACTIVTY_DATE().equalsIgnoreCase("null")){
	                    	date_Tv.setText("No History");
	                    	date_Tv.setPadding(10, 0, 0, 0);
	                    	 layout.addView(date_Tv);
	                    }else{
	                    	date_Tv.setText(mMyActionableHistory_List.get(j).getACTIVTY_DATE().substring(0, 10));
	                    	activity_Tv.setText(mMyActionableHistory_List.get(j).getACTIVITY());
	                    	 layout.addView(date_Tv);
	 	                     layout.addView(activity_Tv);
	                    }
		                   
	                    mHistoryLayout.addView(layout);
				}
			}
		}
		
		/**
		 * Replaces the list on every parse and adds one model per Return element. If a node is not
		 * an element, an empty model is still added. A parse error leaves the list either
		 * unchanged or partly filled.
		 */
		private void parseAndSetDetails(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(
						result.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				element.normalize();

				String tagName = "Return";
				NodeList lReturnList = doc.getElementsByTagName(tagName);

				if (lReturnList != null) {
					mMyActionableHistory_List = new ArrayList<MyActionableHistoryModel>();

					for (int i = 0; i < lReturnList.getLength(); i++) {
						// A fresh model is made on each iteration so list entries never share one
						// object, even though the field is reused.
						mMyActionableHistoryModel = new MyActionableHistoryModel();
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element2 = (Element) node;

							if (element2 != null) {

								mMyActionableHistoryModel.setID(Utility.getValue("ID", element2));
								mMyActionableHistoryModel.setID1(Utility.getValue("ID1", element2));
								mMyActionableHistoryModel.setLEAD_ID(Utility.getValue("LEAD_ID",
										element2));
								mMyActionableHistoryModel.setTIME_STAMP(Utility.getValue("TIME_STAMP",
										element2));
								mMyActionableHistoryModel.setACTIVITY_ID(Utility.getValue("ACTIVITY_ID",
										element2));
								mMyActionableHistoryModel.setACTIVITY(Utility.getValue("ACTIVITY",
										element2));
								mMyActionableHistoryModel.setACTIVTY_DATE(Utility.getValue("ACTIVTY_DATE",
										element2));
								mMyActionableHistoryModel.setNEXT_ACTIVITY(Utility.getValue("NEXT_ACTIVITY",
										element2));
								mMyActionableHistoryModel.setNEXT_ACTIVITYDATE(Utility.getValue("NEXT_ACTIVITYDATE",
										element2));
								mMyActionableHistoryModel.setNEXT_ACTIVITY_ID(Utility.getValue("NEXT_ACTIVITY_ID",
										element2));

							}

						}
						mMyActionableHistory_List.add(mMyActionableHistoryModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the log entry to the LogActivity operation and, on success, leaves this screen for the
	 * listing that matches the mode.
	 */
	private class AsyncForSaveLogActivity extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... param) {

			if (isCancelled()) {
				return null;
			}
			String webResponse = "";

			try {
				String SOAP_ACTION = "";

				if ("LogActivity".length() > 0) {
					SOAP_ACTION = "http://tempuri.org/LogActivity";
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					SoapObject request = new SoapObject("http://tempuri.org/",
							"LogActivity");// method name

					request.addProperty("User_ID", param[0]);
					request.addProperty("ID", param[1]);
					// The Type property packs three values as type, caret, "0", dollar, same-month
					// flag: type "X" with flag "No" is sent as "X^0$No".
					request.addProperty("Type", param[2]+"^"+"0"+"$"+param[9]);
					request.addProperty("Activity", param[3]);
					request.addProperty("ActivityDate", param[4]);
					request.addProperty("NextActivity", param[5]);
					request.addProperty("NextActivityDate", param[6]);
					request.addProperty("ProjectId", param[7]);
					request.addProperty("Comments", param[8]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);

					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.crm-service.example/service.asmx");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					webResponse = response.toString();

					Log.d("xml", webResponse.toString());

				}

			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			if(getActivity() == null){
				return;
			}
			// Success is recognised only by the word "Success" in the response. Otherwise the
			// server text, or a generic message when it is empty, is shown, and the user stays on
			// this screen.
			if(result == null || !result.contains("Success")){
				Toast.makeText(getActivity(), result != null && result.length() > 0 ? result : "Oops, something went wrong!", Toast.LENGTH_LONG).show();
				return;
			}
		
			// A next-activity id of "0" shows an alert about a closed deal instead of the usual
			// toast; navigation still follows.
			if("0".equals(NEXT_ACTIVITY_ID)){
				Utility.showAlert("You\u2019ve closed a deal!Please enter complete information on the CRM.", getActivity());
			}else{
				Toast.makeText(getActivity(), result, 40000000).show();
			}
			
			Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
			FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
			
			if(mMode.equalsIgnoreCase("TODO")){
				To_Do_Listing fragobjdash = new To_Do_Listing();
				Bundle args = new Bundle();
				
				args.putString("Mode", mMode);
				fragobjdash.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
			}else if(mMode.equalsIgnoreCase("Search")){
				Search_Fragment fragobjdash = new Search_Fragment();
				Bundle args = new Bundle();
				
				args.putString("Mode", mMode);
				fragobjdash.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
			}else{
				Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
				Bundle args = new Bundle();
				
				args.putString("Mode", mMode);
				fragobjdash.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
			}
		}
	}
	
	
	/**
	 * Call-state listener registered for the life of this view. Remembering an off-hook state lets
	 * the idle state that ends a call be told apart from the idle state reported on registration;
	 * for now it only logs and resets.
	 */
	private class PhoneCallListener extends PhoneStateListener {

        private boolean isPhoneCalling = false;

        String LOG_TAG = "LOGGING 123";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // phone ringing
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // active
                Log.i(LOG_TAG, "OFFHOOK");
                // Set only when a call goes off hook, so the idle branch knows that a call has
                // just ended.
                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // run when class initial and phone call ended, 
                // need detect flag from CALL_STATE_OFFHOOK
                Log.i(LOG_TAG, "IDLE");

                // The flag is cleared here, so a later idle state logs "restart app" only if a new
                // off-hook state came before it.
                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    isPhoneCalling = false;
                }

            }
        }
    }
}
