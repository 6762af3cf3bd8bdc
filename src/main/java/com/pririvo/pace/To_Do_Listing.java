/*
 * Shows the signed-in user's to-do list, fetched from a SOAP web service, and lets the user open
 * any entry to act on it. onCreateView wires the views, reads the user id and name from the
 * application object and, when online, starts AsyncTODO, whose background call returns an XML
 * string. onPostExecute passes that string to parseAndSetData, which fills the static
 * mTo_Do_ModelList and the Count field, then binds the list to To_Do_Listing_Adapter. Item clicks
 * index into the same static list, so it must stay in step with the adapter's rows. The logo opens
 * a dashboard chosen by the user's profile.
 */
package com.pririvo.pace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.To_Do_Model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class To_Do_Listing extends Fragment {
	String mUserNameStr;
	String mUserName;
	String mProfile;
	View myView;
	/**
	 * Static, so it is shared by every instance of this fragment; parseAndSetData replaces it, and
	 * the item click handler reads rows from it by position.
	 */
	public static ArrayList<To_Do_Model> mTo_Do_ModelList = null;
	TextView mEmpName;
	ImageView mLogo;
	ListView mTo_DoList;
	TextView mCount;
	/**
	 * Number of Return elements read by the last successful parse; onPostExecute shows it in
	 * mCount.
	 */
	int Count;
	String mMode_Search;
	Dashboard_Agent lActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.to_do_listing, container, false);
		Utility.hideMenu(getActivity());
		mTo_DoList = (ListView) myView.findViewById(R.id.ToDoList);
		mEmpName = (TextView) myView.findViewById(R.id.EmpName);
		mCount=(TextView) myView.findViewById(R.id.count);
		mLogo = (ImageView) myView.findViewById(R.id.logo);
		
		//hide top menu
		Utility.hideMenu(this.getActivity());
		
		JLLApplication lApp = (JLLApplication) getActivity()
				.getApplicationContext();
		if (lApp != null) {
			mUserNameStr = lApp.getUserIdStr();
			mUserName = lApp.getUserName();
		}
		if (mUserName != null && mUserName.length() > 0) {
			mEmpName.setText(mUserName);
		}

		// Sent as the Mode parameter of the web service call, next to the user id.
		mMode_Search="MyTodayMeetings";
		//show back button
		if (lActivity != null && Dashboard_Agent.sBackButton != null) {
			Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
			Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
		}
		
		// With no connection no request is made, so the list stays empty and no message is shown.
		if (Utility.isConnectingToInternet(getActivity())) {
			String[] lUserInfo = { mUserNameStr,mMode_Search};
			new AsyncTODO().execute(lUserInfo);
		}

		mLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDashboard();

			}
		});

		mTo_DoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps straight into mTo_Do_ModelList because onPostExecute built the
				// adapter over that same list.
				To_Do_Model lTODOModel = mTo_Do_ModelList.get(position);
				if (lTODOModel != null) {
					Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
					FragmentTransaction fragmentTransaction= lActivity.getSupportFragmentManager()
							.beginTransaction();
					MyActionable fragobjdash = new MyActionable();
					Bundle args = new Bundle();
					args.putString("LeadId", lTODOModel.getID());
					args.putString("ID", lTODOModel.getID1());
					args.putString("Mode", "TODO");			
					fragobjdash.setArguments(args);
					// Putting the transaction on the back stack lets Back undo the replace and
					// show this list again.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
				}
			}
		});
		
		//google analytics screen tracking
		handleScreenTrackingAnalytics();
		return myView;
	}
	/*
	  this method is used to log which screen is viewed in app
	  */
	 private void handleScreenTrackingAnalytics() {
			// Reports a screen view named "TO_DO_Listing" to the application's default Google
			// Analytics tracker each time the view is created.
			JLLApplication lApp = (JLLApplication) getActivity().getApplication();
			Tracker mTracker = lApp.getDefaultTracker();
			mTracker.setScreenName("TO_DO_Listing");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	/*
	 * open dashboard
	 */
	private void openDashboard() {
		JLLApplication lApp = (JLLApplication) getActivity()
				.getApplicationContext();
		if (lApp != null) {
			mProfile = lApp.getProfile();
		}
		// A profile of "Admin" in any letter case opens Dashboard_Admin; any other, empty or
		// missing profile opens Dashboard_Fragment.
		if (mProfile != null && mProfile.length() > 0
				&& mProfile.equalsIgnoreCase("Admin")) {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			// add, not replace, puts the dashboard on top of this fragment in containerView
			// without removing it, and nothing goes on the back stack.
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();

		} else {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();

		}

	}

	/*
	 * asynchronous Task for webservice call
	 */
	private class AsyncTODO extends AsyncTask<String, Void, String> {
		/**
		 * The dialog is built when the task object is constructed, so the task must be created
		 * while the fragment is attached to an activity.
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
			String response = null;
			// The response is null only when the task was cancelled before its work began; every
			// other path returns xml.
			if (isCancelled()) {
				response = null;
			} else {
				String xml = "";
				try {
					String SOAP_ACTION = "";
					String METHOD_NAME = "MyDashboard";
					// The SOAP action is the service namespace joined with the method name,
					// matching the request object built below.
					if (METHOD_NAME.length() > 0)
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
					if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {
						SoapObject request = new SoapObject(
								"http://tempuri.org/", METHOD_NAME);
						// param[0] is the user id and param[1] the mode, in the order onCreateView
						// builds the array.
						request.addProperty("User_ID", param[0]);
						request.addProperty("Mode", param[1]);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = request;
						// dotNet makes ksoap2 encode the request in the form .NET ASMX services
						// expect.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						final String URL = "https://panel.example/service.asmx";
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								URL);
						androidHttpTransport.debug = true;

						androidHttpTransport.call(SOAP_ACTION, envelope);
						// The service returns a single string, the XML document that
						// parseAndSetData reads; any other response type throws and is caught
						// below.
						SoapPrimitive resultstring = (SoapPrimitive) envelope
								.getResponse();
						xml = resultstring.toString();
						Log.d("xml", xml);

					}
				} catch (IOException e) {
					// On a network error the dialog is closed here and xml stays empty.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// After any failure xml is still "", so onPostExecute receives an empty string
				// rather than null.
				response = xml;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only for a non-null result, and the field is then cleared so
			// it is not dismissed twice.
			if (result != null) {
				// dismiss dialog
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			// Stops if the fragment was detached while the request ran, because the steps below
			// need an activity.
			if (getActivity() == null) {
				return;
			}
			// An empty result makes the parse fail, which leaves mTo_Do_ModelList null and leads
			// to the error toast below.
			parseAndSetData(result);
			if(Count>0)
			{
				mCount.setText(String.valueOf(Count));
			}
			else
			{
				mCount.setText("0");
			}
				
			if (mTo_Do_ModelList != null && mTo_Do_ModelList.size() > 0) {
				ArrayAdapter<To_Do_Model> adapter = new To_Do_Listing_Adapter(
						getActivity(), android.R.layout.simple_list_item_1,
						mTo_Do_ModelList);
				mTo_DoList.setAdapter(adapter);
			} else {
				// An empty result means the call failed; a non-empty result with no rows means the
				// service returned no entries.
				Toast.makeText(getActivity(), TextUtils.isEmpty(result) ? "Oops, something went wrong!" : "No To Do found!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void parseAndSetData(String lXML) {
		// Cleared first, so any failure below leaves the list null instead of holding the previous
		// results.
		mTo_Do_ModelList = null;
		try {
			// XML string as UTF-8 bytes
			InputStream is = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
			// created DocumentBuilderFactory
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			try {
				// Rejecting DOCTYPE declarations stops the parser from reading DTDs and entity
				// definitions; a parser without this feature parses without it.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser does not support this feature
			}
			// create DocumentBuilder
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// parse using builder to get DOM representation of the XML file
			Document doc = dBuilder.parse(is);
			Element element = doc.getDocumentElement();
			element.normalize();
			// Matches Return elements at any depth, in document order; each one becomes one row.
			NodeList lReturnList = doc.getElementsByTagName("Return");
			if (lReturnList != null) {
				mTo_Do_ModelList = new ArrayList<To_Do_Model>();
				// Count is reset only after parsing succeeds, so a failed parse leaves it at its
				// previous value.
				Count=0;
				for (int i = 0; i < lReturnList.getLength(); i++) {
					Node node = lReturnList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element lReturn = (Element) node;
						To_Do_Model lTo_Do_Model = new To_Do_Model();
						if (lReturn != null) {
							lTo_Do_Model.setID(Utility.getValue("ID", lReturn));
							lTo_Do_Model.setID1(Utility.getValue("ID1", lReturn));
							lTo_Do_Model.setAGENT_NAME(Utility.getValue("AGENT_NAME",
									lReturn));
							lTo_Do_Model.setACTIVTY_DATE(Utility.getValue(
									"ACTIVTY_DATE", lReturn));
							lTo_Do_Model.setACTIVTY_DATE1(Utility.getValue(
									"ACTIVTY_DATE1", lReturn));
							lTo_Do_Model.setACTIVITY_ID(Utility.getValue("ACTIVITY_ID",
									lReturn));
							lTo_Do_Model.setACTIVITY(Utility.getValue("ACTIVITY",
									lReturn));
							lTo_Do_Model.setNEXT_ACTIVITY_ID(Utility.getValue(
									"NEXT_ACTIVITY_ID", lReturn));
							lTo_Do_Model.setNEXT_ACTIVITYDATE(Utility.getValue(
									"NEXT_ACTIVITYDATE", lReturn));
							lTo_Do_Model.setNEXT_ACTIVITYDATE1(Utility.getValue(
									"NEXT_ACTIVITYDATE1", lReturn));
							lTo_Do_Model.setNEXT_ACTIVITY(Utility.getValue(
									"NEXT_ACTIVITY", lReturn));
							lTo_Do_Model.setWK(Utility.getValue("WK", lReturn));
							lTo_Do_Model.setACTIVITY_STATUS(Utility.getValue(
									"ACTIVITY_STATUS", lReturn));
							lTo_Do_Model.setLEAD_STATUS(Utility.getValue("LEAD_STATUS",
									lReturn));
							lTo_Do_Model.setACTIVITY_ID(Utility.getValue("ACTIVITY_ID",
									lReturn));
							lTo_Do_Model.setWK_COUNT(Utility.getValue("WK_COUNT",
									lReturn));
							lTo_Do_Model.setEMP_PROFILE(Utility.getValue("EMP_PROFILE",
									lReturn));
							// NAME, MOBILE and EMAIL_ID are set only when present and non-empty;
							// otherwise the model keeps its own default values.
							if (Utility.getValue("NAME", lReturn) != null
									&& Utility.getValue("NAME", lReturn).length() > 0) {
								lTo_Do_Model.setNAME(Utility.getValue("NAME", lReturn));
							}
							if (Utility.getValue("MOBILE", lReturn) != null
									&& Utility.getValue("MOBILE", lReturn).length() > 0) {
								lTo_Do_Model.setMOBILE(Utility.getValue("MOBILE",
										lReturn));
							}
							if (Utility.getValue("EMAIL_ID", lReturn) != null
									&& Utility.getValue("EMAIL_ID", lReturn).length() > 0) {
								lTo_Do_Model.setEMAIL_ID(Utility.getValue("EMAIL_ID",
										lReturn));
							}
							// Count rises once per Return element, so it equals the list size; for
							// example, three Return elements give Count 3.
							Count++;
						}
						mTo_Do_ModelList.add(lTo_Do_Model);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the text of the first child of the first descendant with the given tag; a missing
	 * tag or a childless element makes this throw a NullPointerException.
	 */
	public String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0)
				.getChildNodes();
		Node node = nodes.item(0);
		return node.getNodeValue();
	}

	

	private void openHomeScreen() {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Home_Screen_Fragment fragobjdash = new Home_Screen_Fragment();
		// Replaces whatever is in containerView with the home screen and puts nothing on the back
		// stack.
		fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
	}

}
