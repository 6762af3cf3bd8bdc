/*
 * Runs the lead search described by the "Arguments" string and lists the matches. onCreateView
 * unpacks the user id, search text and mode, wires the toolbar and logo, and starts AsyncSearch
 * when the device reports a connection. AsyncSearch calls the LeadDetail SOAP operation off the
 * main thread. parseAndSetData turns each Return element of the XML reply into a Search_Model in
 * the static mSearch_ModelList. onPostExecute then binds that list to the ListView or shows a
 * toast, and tapping a row opens MyActionable for that lead.
 */
package com.pririvo.pace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.pririvo.pace.model.Search_Model;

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

public class Search_Listing extends Fragment {
	
	/**
	 * The field is static, so it outlives this fragment instance. It is set to null before each
	 * search and replaced by parseAndSetData on the worker thread. The item click handler indexes
	 * into it, so it must match the adapter's contents.
	 */
	public static ArrayList<Search_Model> mSearch_ModelList;
	ListView mSearchList;
	Dashboard_Agent lActivity;
	View myView;
	TextView mEmpName;
	ImageView mLogo;
	
	String mUserNameStr,mSearchText,mMode_Search;
	
	String mArgs,mUserName,mProfile;
	
	
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		myView = inflater.inflate(R.layout.search_listing, container, false);
		
		Utility.hideMenu(getActivity());
		
		mSearchList = (ListView) myView.findViewById(R.id.SearchList);
		mEmpName = (TextView) myView.findViewById(R.id.EmpName);
		mLogo = (ImageView) myView.findViewById(R.id.logo);
		
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		
		if (lApp != null) {
			mUserName = lApp.getUserName();
		}
		
		if(mUserName != null && mUserName.length() > 0){
			mEmpName.setText(mUserName);
		}
		
		if (getArguments() != null) {
			mArgs = getArguments().getString("Arguments");
		}
		
		// Arguments are "userId,searchText,mode"
		if (mArgs != null && mArgs.length() > 0) {
			String[] parts = mArgs.split(",");
			mUserNameStr = parts[0];
			mSearchText = parts[1];
			mMode_Search = parts[2];
		}
		
		// A blank search is sent as a single space rather than an empty string. For example,
		// "42,,AutoSEARCH" arrives here with the text " ".
		if (mSearchText.equals("")) {
			mSearchText = " ";
		}
		
		
		if(lActivity != null && Dashboard_Agent.sBackButton != null ){
			Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
			Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
			
			Dashboard_Agent.sBackButton.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		openSearch();
		        }
		    });
		}
				
		mLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDashboard();
			}
		});
		
		// Without a connection no request is made, and the list stays empty with no message.
		if(Utility.isConnectingToInternet(getActivity())){
		String lUserInfo[] = { mUserNameStr, mSearchText, mMode_Search };
		// Clearing the list first means a failed parse leaves it null, so onPostExecute cannot
		// show rows from an earlier search.
		mSearch_ModelList = null;
		new AsyncSearch().execute(lUserInfo);
		}
		
		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row position maps directly into the static list, because the adapter was
				// built from that same list.
				Search_Model lSearch_Model = mSearch_ModelList.get(position);

				if (lSearch_Model != null) {

					Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
					FragmentTransaction fragmentTransaction = lActivity
							.getSupportFragmentManager().beginTransaction();

					MyActionable fragobjdash = new MyActionable();

					Bundle args = new Bundle();

					args.putString("LeadId", lSearch_Model.getID());
					args.putString("ID", lSearch_Model.getLEAD_ID());
					args.putString("Mode", "SEARCH");
					fragobjdash.setArguments(args);

					// The transaction is added to the back stack, so back returns to this result
					// list.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.replace(R.id.containerView, fragobjdash)
							.commit();

				}
			}
		});
		
		handleScreenTrackingAnalytics();
		
		return myView;
	}
	
	private void handleScreenTrackingAnalytics() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Search_Listing");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());		
	}
	
	/**
	 * Replaces the container without a back-stack entry, so the user lands on a fresh search
	 * screen.
	 */
	private void openSearch() {
		FragmentTransaction fragmentTransaction = getActivity()
													.getSupportFragmentManager()
													.beginTransaction();

		Search_Fragment fragobjdash = new Search_Fragment();
		fragmentTransaction.replace(R.id.containerView, fragobjdash)
				.commit();
	}
	
	/**
	 * Works the same as the dashboard shortcut on the search screen. It reads the profile again,
	 * opens Dashboard_Admin for Admin and Dashboard_Fragment otherwise, and adds it over the
	 * current content.
	 */
	private void openDashboard() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		
		if (lApp != null) {
			mProfile = lApp.getProfile();
	    }		
		
		if (mProfile != null && mProfile.length() > 0
				&& mProfile.equalsIgnoreCase("Admin")) {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();

			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		} else {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();

			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}
	}
	
	
	private class AsyncSearch extends
			AsyncTask<String, Void, String> {

		/**
		 * The dialog is built when the task object is constructed, so the task must be created
		 * while the fragment has an activity.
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

			String lResponse = null;

			// A null result only comes from a task that was cancelled before it ran. From here on
			// the result is at least "", and onPostExecute reads "" as a failure unless rows were
			// parsed.
			if (isCancelled()) {
				return lResponse;
			}

			lResponse = "";

			try {

				String SOAP_ACTION = "";
				String lMETHOD_NAME = "LeadDetail";

				if (lMETHOD_NAME.length() > 0) {
					// The SOAPAction value is the service namespace followed by the operation
					// name.
					SOAP_ACTION = "http://tempuri.org/" + lMETHOD_NAME;
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {
					SoapObject request = new SoapObject("http://tempuri.org/",
							"LeadDetail");
					
					// The values are taken by position from the array built in onCreateView. The
					// user id, the search text and the mode fill User_ID, ID and Mode in that
					// order.
					request.addProperty("User_ID", param[0]);
					request.addProperty("ID", param[1]);
					request.addProperty("Mode", param[2]);
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// ksoap2's dotNet flag shapes the envelope the way ASP.NET-style services
					// expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.example/service.asmx");

					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);

					// The reply is a single string that holds an XML document, not a structured
					// SOAP object, so it is parsed separately.
					SoapPrimitive result = (SoapPrimitive) envelope	.getResponse();

					lResponse = result.toString();
					

					// Parsing runs here on the worker thread and writes the static list before
					// onPostExecute reads it on the UI thread.
					parseAndSetData(lResponse);

					Log.d("xml", lResponse);

				}
			} catch (IOException e) {

				// On a network failure, lResponse stays "" and onPostExecute tells the user.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				e.printStackTrace();
			} catch (Exception e) {
				// Any other failure, such as a SOAP fault or a failed cast, is only logged.
				// lResponse is still "", because each step that can throw comes before it is set,
				// and parseAndSetData catches its own errors.
				e.printStackTrace();
			}
			return lResponse;

		}

		@Override
		protected void onPostExecute(String result) {

			// On success the dialog is dismissed here. After an IOException it was already
			// dismissed in doInBackground, and isShowing stops a second dismiss.
			if (result != null && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			// The fragment may have been detached while the request ran, and without an activity
			// there is nothing to toast or bind to.
			if (getActivity() == null)
				return;

			// Parsed rows take priority. Otherwise "" means the call failed, and any other reply
			// means no match. For example, a reply with zero Return elements leaves an empty list
			// and a non-empty result, so "No matching search found!" appears.
			if(mSearch_ModelList != null && mSearch_ModelList.size() > 0){				
			
			ArrayAdapter<Search_Model> adapter = new Search_Listing_Adapter(
					getActivity(), android.R.layout.simple_list_item_1, mSearch_ModelList);
			
			mSearchList.setAdapter(adapter);
			
			}else if (result != null && result.length() == 0) {
				Toast.makeText(getActivity(), "Oops, something went wrong!", Toast.LENGTH_LONG).show();
			}else {
				
				Toast.makeText(getActivity(), "No matching search found!", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Parses the reply as UTF-8 and builds one Search_Model for each Return element, reading child
	 * values through Utility.getValue. Any error is only logged. The list is left null if the
	 * error came before it was created, or partly filled if it came during the loop.
	 */
	public void parseAndSetData(String lXML) {
		try {
			InputStream lIstr = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(lIstr);

			Element doc_element = doc.getDocumentElement();
			doc_element.normalize();

			// getElementsByTagName searches the whole tree, so nested Return elements are included
			// too, in document order.
			NodeList lReturnList = doc.getElementsByTagName("Return");

			if (lReturnList != null) {
				// A new list replaces the old one even when there are no matches, which gives an
				// empty list rather than null.
				mSearch_ModelList = new ArrayList<Search_Model>();

				for (int i = 0; i < lReturnList.getLength(); i++) {

					Node lNode = lReturnList.item(i);
					Element lElement = null;

					if (lNode.getNodeType() == Node.ELEMENT_NODE) {
						lElement = (Element) lNode;

						Search_Model lSearch_Model = new Search_Model();

						if (lElement != null) {

							lSearch_Model.setLEAD_ID(Utility.getValue("LEAD_ID",
									lElement));
							
							lSearch_Model.setID(Utility.getValue("ID",
									lElement));
							
							lSearch_Model.setMODIFIED_BY(Utility.getValue(
									"MODIFIED_BY", lElement));

							lSearch_Model.setTIMESTAMP(Utility.getValue(
									"TIMESTAMP", lElement));

							lSearch_Model.setNAME(Utility.getValue(
									"NAME", lElement));

							lSearch_Model.setMOBILE(Utility.getValue(
									"MOBILE", lElement));

							lSearch_Model.setEMAIL_ID(Utility.getValue(
									"EMAIL_ID", lElement));

							lSearch_Model.setLEAD_TYPE(Utility.getValue(
									"LEAD_TYPE", lElement));

							lSearch_Model.setLEAD_SOURCE(Utility.getValue(
									"LEAD_SOURCE", lElement));

							// PROJECT, LOG_ACTIVITY_ID, ACTIVITY_ID and ACTIVITY_TYPE are set only
							// when non-empty, so for those the model keeps whatever value it
							// already had. The other fields take whatever getValue returns, even
							// if it is empty.
							if ( Utility.getValue(
									"PROJECT", lElement) != null && Utility.getValue(
											"PROJECT", lElement).length() > 0) {
								
								lSearch_Model.setPROJECT(Utility.getValue(
										"PROJECT", lElement));
							}

							lSearch_Model.setBUDGET(Utility.getValue(
									"BUDGET", lElement));

							lSearch_Model.setLOCATION(Utility.getValue(
									"LOCATION", lElement));

							lSearch_Model.setWK(Utility.getValue(
									"WK", lElement));

							lSearch_Model.setACTIVITY_STATUS(Utility.getValue(
									"ACTIVITY_STATUS", lElement));
							
							if ( Utility.getValue("LOG_ACTIVITY_ID", lElement) != null &&
									Utility.getValue("LOG_ACTIVITY_ID", lElement).length() > 0 ) {
							lSearch_Model.setLOG_ACTIVITY_ID(Utility.getValue(
									"LOG_ACTIVITY_ID", lElement));
							}
							
							if ( Utility.getValue("ACTIVITY_ID", lElement) != null &&
									Utility.getValue("ACTIVITY_ID", lElement).length() > 0 ) {
							lSearch_Model.setACTIVITY_ID(Utility.getValue(
									"ACTIVITY_ID", lElement));
							}
							
							if ( Utility.getValue("ACTIVITY_TYPE", lElement) != null &&
									Utility.getValue("ACTIVITY_TYPE", lElement).length() > 0 ) {
							lSearch_Model.setACTIVITY_TYPE(Utility.getValue(
									"ACTIVITY_TYPE", lElement));
							}
							
							lSearch_Model.setREAD_STATUS(Utility.getValue(
									"READ_STATUS", lElement));
							
							lSearch_Model.setAGENT_NAME(Utility.getValue(
									"AGENT_NAME", lElement));
							
							lSearch_Model.setCITY_NAME(Utility.getValue("CITY_NAME",
									lElement));

						}

						mSearch_ModelList.add(lSearch_Model);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    
}
