/*
 * Fetches and shows the signed-in user's leads for one activity mode, grouped by week.
 * onCreateView reads the "Mode" argument and sets the heading. It then takes the user id and name
 * from JLLApplication and, if the device is online, starts AsyncLeads. AsyncLeads runs the
 * MyDashboard SOAP call and parses the XML reply on the background thread into the outer fields
 * mWeekList and Count. onPostExecute then shows the count and attaches the adapter. Tapping the
 * logo opens the dashboard that fits the user's profile.
 */
package com.pririvo.pace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.Leads;
import com.pririvo.pace.model.Week_LeadsModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Leads_Listing_Fragment extends Fragment {

	View mView;
	/**
	 * Set in onAttach; the cast requires the host activity to be a Dashboard_Agent, else a
	 * ClassCastException is thrown. Supplies the application, fragment manager, UI thread and
	 * dialog context.
	 */
	Dashboard_Agent mDashboard;
	ListView mLeadsListView;
	TextView mEmpName, mTVActivity,mTVcount;
	ImageView mLogo;
	String mUserId, mUserName,mMode, mProfile;
	/**
	 * Number of DATA elements filled in across all weeks; written on the background thread by
	 * parseAndSetData and read in onPostExecute.
	 */
	int Count=0;

	/**
	 * One entry per WEEK element of the last reply; set to null when the request fails with an
	 * IOException.
	 */
	ArrayList<Week_LeadsModel> mWeekList;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		if (ctx instanceof Activity) {

			mDashboard = (Dashboard_Agent) ctx;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.leads_agent, container, false);
		// Must run before the setText calls below, which use the fields it assigns.
		instantiateViews();

		if (getArguments() != null) {
			mMode = getArguments().getString("Mode");

		}
		// Mode values match case-insensitively, so "F2F" shows "Face to Face"; an unrecognised
		// mode leaves the heading as the layout defines it.
		if (mMode != null && mMode.length() > 0) {
			if (mMode.equalsIgnoreCase("patchout")) {
				mTVActivity.setText("Leads");
			}
			if (mMode.equalsIgnoreCase("f2f")) {
				mTVActivity.setText("Face to Face");
			}

			if (mMode.equalsIgnoreCase("sv")) {
				mTVActivity.setText("Site Visit");
			}

			if (mMode.equalsIgnoreCase("DN")) {
				mTVActivity.setText("Negotiation");
			}
			if (mMode.equalsIgnoreCase("Closure")) {
				mTVActivity.setText("Closure");
			}
			if (mMode == null) {
				return null;
			}
		}

		// onAttach runs before onCreateView, so mDashboard is already set here.
		JLLApplication lApp = (JLLApplication) mDashboard.getApplication();
		if (lApp != null) {
			mUserId = lApp.getUserIdStr();
			mUserName = lApp.getUserName();
        
		}
		if (mUserName != null && mUserName.length() > 0) {
			mEmpName.setText(mUserName);
		}

		// Shows the back button and hides the menu button while this list is on screen.
		if (mDashboard != null && Dashboard_Agent.sBackButton != null) {
			Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
			Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
		}

		// When offline no request is made, so the list stays empty and the count keeps the
		// layout's text.
		if (Utility.isConnectingToInternet(mDashboard)) {
			// Order matters: doInBackground sends param[0] as User_ID and param[1] as Mode.
			String[] params = new String[] { mUserId,mMode };
			new AsyncLeads().execute(params);
		}

		mLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDashboard();
			}
		});		
		handleScreenTrackingAnalytics();

		return mView;
	}
	
	private void handleScreenTrackingAnalytics() {

		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();

		mTracker.setScreenName("Lead_Listing_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void instantiateViews() {
		mLeadsListView = (ListView) mView.findViewById(R.id.LeadsList);
		mEmpName = (TextView) mView.findViewById(R.id.EmpName);
		mTVcount = (TextView) mView.findViewById(R.id.count);
		mTVActivity = (TextView) mView.findViewById(R.id.activity);
		mLogo = (ImageView) mView.findViewById(R.id.logo);
	}

	/**
	 * A profile equal to "Admin" in any case opens Dashboard_Admin; any other profile, including
	 * null or empty, opens Dashboard_Fragment. add, not replace, leaves this fragment in the
	 * container beneath the new one.
	 */
	private void openDashboard() {
		JLLApplication lApp = (JLLApplication) mDashboard
				.getApplicationContext();
		if (lApp != null)
			mProfile = lApp.getProfile();
		if (mProfile != null && mProfile.length() > 0) {
			if (mProfile.equalsIgnoreCase("Admin")) {

				FragmentTransaction fragmentTransaction = mDashboard
						.getSupportFragmentManager().beginTransaction();
				Dashboard_Admin fragobjdash = new Dashboard_Admin();
				fragmentTransaction.add(R.id.containerView, fragobjdash)
						.commit();

			} else {
				FragmentTransaction fragmentTransaction = mDashboard
						.getSupportFragmentManager().beginTransaction();
				Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
				fragmentTransaction.add(R.id.containerView, fragobjdash)
						.commit();
			}
		} else {
			FragmentTransaction fragmentTransaction = mDashboard
					.getSupportFragmentManager().beginTransaction();
			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}

	}

	/**
	 * The String result is the raw reply; onPostExecute ignores it and reads mWeekList and Count,
	 * which doInBackground fills first.
	 */
	private class AsyncLeads extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task is constructed on the UI thread, using the host activity as context.
		 */
		ProgressDialog mDialog = new ProgressDialog(mDashboard);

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

			SoapObject request = null;
			String webResponse = "";
			String SOAP_ACTION = "";
			try {
				
				if ("MyDashboard".length() > 0)
					SOAP_ACTION = "http://tempuri.org/" + "MyDashboard";

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					// Request element MyDashboard, carrying the User_ID and Mode properties.
					request = new SoapObject("http://tempuri.org/",
							"MyDashboard");
					if (param == null)
						return null;

					request.addProperty("User_ID", param[0]);
					request.addProperty("Mode", param[1]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// Makes ksoap2 serialize the body in the form an ASP.NET service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.leads-service.example/service.asmx");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);

					// The service returns the lead XML as a single string. It is parsed here,
					// before onPostExecute runs, so the UI step finds the results ready.
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();
					parseAndSetData(webResponse);
					Log.d("xml", webResponse);

				}
			}

			catch (IOException ex) {
				// Network failure dismisses the dialog and clears the list and count. The toast is
				// posted to the UI thread because doInBackground runs off it. onPostExecute then
				// shows "0" and keeps any earlier adapter.
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				mWeekList = null;
				Count = 0;

				mDashboard.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mDashboard, "Oops, something went wrong!", Toast.LENGTH_LONG).show();
					}
				});
				ex.printStackTrace();
			}

			catch (Exception e) {
				e.printStackTrace();

			}
			return webResponse;
		}

		/**
		 * Expects WEEK elements that contain DATA elements whose child elements hold the lead
		 * fields. Any exception is only printed, so a failure before the list is created leaves
		 * mWeekList and Count unchanged.
		 */
		private void parseAndSetData(String lXML) {
			try {
				InputStream stream = new ByteArrayInputStream(
						lXML.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				// Server XML is not trusted; entity references are kept unexpanded
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				// Merges adjacent text nodes in the whole tree so each field value is read in one
				// piece.
				element.normalize();
				// Matches WEEK elements at any depth, in document order.
				NodeList lWeekList = doc
						.getElementsByTagName("WEEK");
				if (lWeekList != null) {
					// Rebuilt on every call, so results never accumulate across fetches.
					mWeekList = new ArrayList<Week_LeadsModel>();
					Count=0;
					for (int i = 0; i < lWeekList.getLength(); i++) {
						Week_LeadsModel lWeekModel = new Week_LeadsModel();
                        ArrayList<Leads> lLeadsList = new ArrayList<Leads>();
                        
						Element WeekNode = (Element) lWeekList.item(i);

						if (WeekNode != null) {
							// DATA elements at any depth below this week are included.
							NodeList lDataList = WeekNode
									.getElementsByTagName("DATA");
							for (int j = 0; j < lDataList.getLength(); j++) {
								Leads lLead = new Leads();

								Node node = lDataList.item(j);
								if (node.getNodeType() == Node.ELEMENT_NODE) {
									Element dataElement = (Element) node;
									lLead.setLeadId(Utility.getValue(
											"LEAD_ID", dataElement));
									lLead.setId(Utility.getValue("ID",
											dataElement));
									lLead.setTime(Utility.getValue(
											"TIMESTAMP", dataElement));
									lLead.setName(Utility.getValue(
											"NAME", dataElement));
									lLead.setMobile(Utility.getValue(
											"MOBILE", dataElement));
									lLead.setEmail(Utility.getValue(
											"EMAIL_ID", dataElement));
									lLead.setLeadType(Utility.getValue(
											"LEAD_TYPE", dataElement));
									lLead.setLeadSource(Utility.getValue(
											"LEAD_SOURCE", dataElement));
									lLead.setBudget(Utility.getValue(
											"BUDGET", dataElement));
									lLead.setArea(Utility.getValue(
											"AREA", dataElement));
									lLead.setLocation(Utility.getValue(
											"LOCATION", dataElement));
									lLead.setRead_Status(Utility.getValue(
											"READ_STATUS", dataElement));
									lLead.setWK(Utility.getValue(
											"WK", dataElement));
									// Counts across weeks: two WEEK elements with 3 and 2 DATA
									// children give Count 5 and a mWeekList of size 2.
									Count=Count+1;
								}

								// Added even when not filled in, so list size follows the DATA
								// count.
								lLeadsList.add(lLead);
							}
							lWeekModel.setLeadsList(lLeadsList);
							mWeekList.add(lWeekModel);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				// Nulled so a later dismiss check does nothing.
				mDialog = null;
			}
			
			if(Count>0)
			{
				
				mTVcount.setText(String.valueOf(Count));
			}
			else
				mTVcount.setText("0");
			
			// With no weeks the adapter is left as it was, so an empty reply does not clear an
			// earlier list.
			if (mWeekList != null && mWeekList.size() > 0) {

				// The mode is passed on so the adapter can render rows for this activity type.
				ArrayAdapter<Week_LeadsModel> adapter = new LeadsListingAdapter(
						mDashboard, android.R.layout.simple_list_item_1,
						mWeekList,mMode);
				mLeadsListView.setAdapter(adapter);
			}
		}
	}
}
