/*
 * Shows a to-do list of activities grouped by week for the signed-in user. On creation it reads
 * the user id, name and profile from the application object and fills the header. If the device is
 * online it starts AsyncTODO with the user id and the mode "MyTodayMeetings". That task calls the
 * SOAP method MyDashboard and parses the returned XML text into mList, a list of week models that
 * each hold lead models. Back on the UI thread it binds mList to the ListView or shows a toast.
 * mProfile is shared state: the click handler uses it to pick a dashboard, and the parser uses it
 * to pick which element fills each lead's location.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.Leads_Not_AdminModel;
import com.pririvo.pace.model.Week_Leads_Not_AgentModel;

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

public class To_Do_Screen_NotAgent extends Fragment {
	
	View myView;
	TextView mHeaderName,mHeaderTV;
	ListView mToDoListListView;
	ArrayList<Week_Leads_Not_AgentModel> mList;
	ImageView mLogo;
	String mProfile,mUserNameStr,mUserName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.search_listing, container, false);		
		// Must run after inflation, because it looks up child views of myView.
		instantiateViews();
		Utility.hideMenu(getActivity());
		
		// The cached profile is read later by parseAndSetData on the background thread.
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		if(lApp != null ){
			mUserNameStr = lApp.getUserIdStr();
			mUserName = lApp.getUserName();
			mProfile = lApp.getProfile();
		}
		// With an empty or null name the header keeps the layout's own text.
		if(mUserName != null && mUserName.length() > 0){
			mHeaderName.setText(mUserName);
		}
		
		mLogo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openDashboard();
			}
			
		});
		
		// When offline no request is made and no toast is shown, so the list stays empty.
		if (Utility.isConnectingToInternet(getActivity())) {
			// Order matters: doInBackground sends index 0 as User_ID and index 1 as Mode.
			String lParamArr[] = { mUserNameStr, "MyTodayMeetings"};
			new AsyncTODO().execute(lParamArr);
		}
		
		handleScreenTrackingAnalytics();

		return myView;
	}
	
	/**
	 * Sends one screen-view hit each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();

		mTracker.setScreenName("To_Do_Screen_NotAgent");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void openDashboard(){
		// The profile is read again at click time so the choice follows the application's current
		// value.
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		if(lApp != null ){
			mProfile = lApp.getProfile();
		}
		
		// "Admin" in any letter case opens Dashboard_Admin; any other value, including null or
		// empty, falls through to Dashboard_Fragment.
		if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Admin")){
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			// add rather than replace, so the dashboard is stacked over this fragment in
			// containerView.
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
			return;
		}
		
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
		fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		
		
	}
	
	private void instantiateViews() {
		mToDoListListView = (ListView) myView.findViewById(R.id.SearchList);
		mHeaderName = (TextView) myView.findViewById(R.id.EmpName);
		mLogo = (ImageView) myView.findViewById(R.id.logo);
		
		mHeaderTV = (TextView) myView.findViewById(R.id.header);
		mHeaderTV.setText("To Do List");
	}
	
	/**
	 * The progress dialog is built when the task is constructed, so the fragment must be attached
	 * to an activity at that point.
	 */
	private class AsyncTODO extends AsyncTask<String, Void, String> {

		ProgressDialog mDialog = new ProgressDialog(To_Do_Screen_NotAgent.this.getActivity());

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
			String SOAP_ACTION = "";
			String METHOD_NAME = "MyDashboard";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "https://panel.crm.example/service.asmx";
			
			String webResponse = "";
			try {
				if (METHOD_NAME.length() > 0) {
					SOAP_ACTION = "http://tempuri.org/MyDashboard";
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					
					request.addProperty("User_ID", param[0] );
					request.addProperty("Mode", param[1] );
	
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// dotNet makes ksoap2 encode the request in the form an ASMX service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
	
					// The reply is expected to be a single primitive whose text is an XML
					// document; it is parsed here, off the UI thread, before being logged.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
	
					webResponse = response.toString();
					parseAndSetData(webResponse);
					Log.d("xml", webResponse);
	
				}
			} catch (IOException ex) {
				// Only I/O failures dismiss the dialog here; other failures leave it to
				// onPostExecute, which also dismisses it because webResponse is still "" rather
				// than null.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns the raw XML, or "" when the call failed.
			return webResponse;
		}

		/**
		 * Example: a reply with two WEEK elements holding three and one DATA elements yields mList
		 * of two week models with three and one leads. DATA is searched among all descendants of
		 * each WEEK. If parsing throws before mList is reassigned, mList keeps its earlier value,
		 * which is null on the first run.
		 */
		private void parseAndSetData(String lXML) {
			try {
				InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// Entity references are not expanded while the server's XML is parsed.
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				element.normalize();
				NodeList lWeekList = doc.getElementsByTagName("WEEK");
				if(lWeekList != null){
					mList = new  ArrayList<Week_Leads_Not_AgentModel>();
					for (int i = 0; i < lWeekList.getLength(); i++) {
						
						Week_Leads_Not_AgentModel lWeekModel = new Week_Leads_Not_AgentModel();
						
						ArrayList<Leads_Not_AdminModel> lLeadsList = new ArrayList<Leads_Not_AdminModel>();
						
						Element WeekNode = (Element) lWeekList.item(i);
						if(WeekNode != null){
							NodeList lDataList = WeekNode.getElementsByTagName("DATA");
							for(int j=0;j<lDataList.getLength();j++){
								Leads_Not_AdminModel lLead = new Leads_Not_AdminModel();
								Node node = lDataList.item(j);
								
								if (node.getNodeType() == Node.ELEMENT_NODE) {

									Element element2 = (Element) node;

									lLead.setTIMESTAMP(Utility.getValue("NEXT_ACTIVITYDATE", element2));
									// Admins see the city name in the location slot; everyone else
									// sees the agent name there.
									if(mProfile != null && mProfile.length() > 0 && mProfile.equalsIgnoreCase("Admin")){
										lLead.setLOCATION(Utility.getValue("CITY_NAME", element2));
									}else{
										lLead.setLOCATION(Utility.getValue("AGENT_NAME", element2));
									}
									lLead.setLEAD_COUNT(Utility.getValue("ACTIVITY_COUNT", element2));
									lLead.setWK(Utility.getValue("WK", element2));
									lLead.setEMP_PROFILE(Utility.getValue("EMP_PROFILE", element2));
									lLead.setNextActivity(Utility.getValue("NEXT_ACTIVITY", element2));
								}
								lLeadsList.add(lLead);
								
							}
							lWeekModel.setLeadsList(lLeadsList);
							mList.add(lWeekModel);
						}
						
						
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The list is shown only when at least one week was parsed; a null or empty mList gives
		 * the "No To Do found!" toast instead.
		 */
		protected void onPostExecute(String result) {

			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if(mList != null && mList.size() > 0){
				ArrayAdapter<Week_Leads_Not_AgentModel> adapter = new To_Do_Not_Agent_Adapter(
						To_Do_Screen_NotAgent.this.getActivity(), android.R.layout.simple_list_item_1, mList);
				mToDoListListView.setAdapter(adapter);
			}else{
				Toast.makeText(To_Do_Screen_NotAgent.this.getActivity(), "No To Do found!", Toast.LENGTH_LONG).show();
			}
			
			
		}
		
		
	}
	

	
}
