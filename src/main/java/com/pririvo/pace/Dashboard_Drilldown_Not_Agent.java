/*
 * Fragment that shows a drilldown of weekly lead data for one activity mode. onCreateView reads
 * the Mode and Location arguments, sets the activity header, and takes the user id and profile
 * from the application object. If the device is online it starts one of two AsyncTasks: an admin
 * profile calls MyDashboardAdmin with user, mode and location, and any other profile calls
 * MyDashboard with user and mode. Each task shows a progress dialog and calls the SOAP service in
 * the background. It parses the XML reply into mWeekList, one model per WEEK element holding its
 * DATA rows, and onPostExecute binds that list to the ListView. Tapping the logo adds the admin or
 * ordinary dashboard fragment, chosen by the profile.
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

import com.pririvo.pace.model.Leads_Not_AdminModel;
import com.pririvo.pace.model.Week_Leads_Not_AgentModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Dashboard_Drilldown_Not_Agent extends Fragment{
	View mView;
	TextView mEmpName;
	TextView mTVcount;
	ListView mLeadsListView;
	/**
	 * Written by a task's parseAndSetData on its background thread and read by onPostExecute on
	 * the UI thread. Each parse that reaches the WEEK lookup replaces it with a new list, and it
	 * stays null if no parse gets that far.
	 */
	ArrayList<Week_Leads_Not_AgentModel> mWeekList;
	String mProfile;
	/**
	 * Sent to the service and handed to the adapter; patchout, f2f, sv, DN and Closure, compared
	 * without case, each pick a header text, and any other value leaves the header as the layout
	 * set it.
	 */
	String mMode;
	TextView mTVActivity;
	String mUserId;
	String mUserName;
	ImageView mlogo;
	String mLocation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.leads_agent, container, false);
		
		instantiateViews();
		Utility.hideMenu(getActivity());
		
		// Arguments are optional; without them mode and location stay null, so no header text is
		// set and null values go into the request.
		if(getArguments()!=null){
			mMode = getArguments().getString("Mode");
			mLocation = getArguments().getString("Location");
			
		}

		// The branches are mutually exclusive and are checked in order, so "DN" and "dn" both show
		// Negotiation.
		if(mMode!=null && mMode.length()>0 ){
			
			if(mMode.equalsIgnoreCase("patchout")){
				mTVActivity.setText("Leads");
			}else if(mMode.equalsIgnoreCase("f2f")){
				mTVActivity.setText("Face to Face");
			}else if(mMode.equalsIgnoreCase("sv")){
				mTVActivity.setText("Site Visit");
			}else if(mMode.equalsIgnoreCase("DN")){
				mTVActivity.setText("Negotiation");
			}else if(mMode.equalsIgnoreCase("Closure")){
				mTVActivity.setText("Closure");
			}
			if(mMode == null)return null;
			
			
			
		}
		
		JLLApplication lApp = (JLLApplication)getActivity().getApplication();
		if(lApp!=null){
			mUserId = lApp.getUserIdStr();
			// Both the stored id and the displayed name come from getUserIdStr.
			mUserName = lApp.getUserIdStr();
			mProfile = lApp.getProfile();
		}
		
		if(mUserName!=null && mUserName.length()>0){
			mEmpName.setText(mUserName);
		}
		
		// When offline no task starts, so the list stays empty and no dialog appears.
		if(Utility.isConnectingToInternet(getActivity())){ 
			// Only a profile equal to "admin", ignoring case, sends location; the param order here
			// (id, mode, location) is the order doInBackground reads by index.
			if(mProfile!=null && mProfile.length()>0 && mProfile.equalsIgnoreCase("admin")){
				String[] params = new String[]{mUserId,mMode,mLocation};
				new AsyncLeads().execute(params);
			}else{
				String[] params = new String[]{mUserId,mMode};
				new AsyncLeadsNotAdmin().execute(params);
			}
			
			
		}
		
		mlogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDashboard();
			}
		});

		return mView;
	}
	
	/**
	 * Re-reads the profile rather than trusting the field, then uses add() without addToBackStack,
	 * so the dashboard is layered over this fragment in containerView and no back-stack entry is
	 * recorded.
	 */
	private void openDashboard(){
		JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
		if(lApp!=null){
			mProfile = lApp.getProfile();
		}
		
		if(mProfile!=null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Admin")){
		
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}else{
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit(); 
		}
		

	}

	private void instantiateViews() {
		mLeadsListView = (ListView)mView.findViewById(R.id.LeadsList);
		mEmpName = (TextView)mView.findViewById(R.id.EmpName);
		mTVcount = (TextView)mView.findViewById(R.id.count);
		mTVActivity = (TextView)mView.findViewById(R.id.activity);
		mlogo = (ImageView)mView.findViewById(R.id.logo);
	}
	
	private class AsyncLeads extends AsyncTask<String, Void, String>{

		/**
		 * Built when the task is constructed in onCreateView on the UI thread, while getActivity()
		 * still returns the host activity.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		
		@Override
		protected void onPreExecute() {
			if(mDialog!=null){
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... param) {
			// Stays empty when any exception is caught; onPostExecute ignores this value and reads
			// mWeekList instead.
			String webResponse="";
			try
			{
				
				String SOAP_ACTION = "";
				String METHOD_NAME  = "MyDashboardAdmin";
				// METHOD_NAME is a non-empty constant, so the action is always namespace plus
				// method name and the request block always runs.
				if(METHOD_NAME.length()>0){
					SOAP_ACTION ="http://tempuri.org/"+METHOD_NAME;
				}
				if(SOAP_ACTION!="" && SOAP_ACTION.length()>0 ){
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				
				// A null param array ends the task with a null result; onPostExecute still
				// dismisses the dialog.
				if(param == null){
					return null;
				}
				request.addProperty("User_ID", param[0]);
				request.addProperty("Mode", param[1]);
				request.addProperty("Location", param[2]);

			    // SOAP 1.1 envelope, with the dotNet flag set for an ASMX-style endpoint.
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			    envelope.bodyOut = request;
			    envelope.dotNet = true;
			    envelope.setOutputSoapObject(request);
			    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.example/service.asmx");
			    androidHttpTransport.debug = true;
			    
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    // The reply is read as a single primitive carrying an XML string; any other reply
			    // type throws ClassCastException, which the generic catch prints, leaving
			    // mWeekList untouched.
			    SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			   
			    webResponse = response.toString();
			    // Parsing runs here on the worker thread so that onPostExecute only has to bind
			    // the prepared list.
			    parseAndSetData(webResponse);
			    Log.d("xml",webResponse);
			    
			    
			    }
			}catch(IOException ex){
				// On a network failure the dialog is dismissed here; onPostExecute then finds it
				// not showing and skips its own dismiss.
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				
				
				ex.printStackTrace();
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return webResponse;
		}

		/**
		 * Example: two WEEK elements holding two and one DATA children give mWeekList two models
		 * whose lead lists have sizes 2 and 1. getElementsByTagName returns all descendants, so
		 * DATA nested deeper inside a WEEK is counted too.
		 */
		private void parseAndSetData(String lXML) {
			try{
			InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
			
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it
            try{
            	dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }catch(ParserConfigurationException ignored){
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(stream);
            Element element=doc.getDocumentElement();
            element.normalize();
            
            // getElementsByTagName never returns null, so the list is always replaced; a reply
            // with no WEEK elements yields an empty list, and onPostExecute then binds nothing.
            NodeList lWeekList = doc.getElementsByTagName("WEEK");
            if(lWeekList!=null){
            	mWeekList = new ArrayList<Week_Leads_Not_AgentModel>();
            	for (int i = 0; i < lWeekList.getLength(); i++) {
            		Week_Leads_Not_AgentModel lWeekModel = new Week_Leads_Not_AgentModel();
            		ArrayList<Leads_Not_AdminModel> lLeadsList = new ArrayList<Leads_Not_AdminModel>();
                    Element WeekNode = (Element) lWeekList.item(i);
                    if(WeekNode!=null){
                    	
                    	NodeList lDataList = WeekNode.getElementsByTagName("DATA"); 
                    	
                    	// Items from getElementsByTagName are always elements, so every DATA node
                    	// fills a lead and each lead is added in document order.
                    	for(int j=0;j<lDataList.getLength();j++){
                    		Leads_Not_AdminModel lLead = new Leads_Not_AdminModel();
                    		Node node = lDataList.item(j);
                    		if(node.getNodeType()==Node.ELEMENT_NODE){
			        		   Element element2=(Element) node;	
			        		   // Each setter takes the text looked up by the tag name inside this
			        		   // one DATA element.
			        		   lLead.setTIMESTAMP(Utility.getValue("TIMESTAMP", element2));
			        		   lLead.setLOCATION(Utility.getValue("LOCATION", element2));
			        		   lLead.setLEAD_COUNT(Utility.getValue("LEAD_COUNT", element2));
			        		   lLead.setWK(Utility.getValue("WK", element2));
			        		   lLead.setEMP_PROFILE(Utility.getValue("EMP_PROFILE", element2));
			        	   }
                    		lLeadsList.add(lLead);
                    	}
                    	lWeekModel.setLeadsList(lLeadsList);
                    	mWeekList.add(lWeekModel);
                    	
                    }
            	}
            }
            }catch(Exception e){
            	e.printStackTrace();
            }
            
			
		}

		@Override
		protected void onPostExecute(String result) {
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
				// Cleared after dismissal so the dialog is not dismissed a second time.
				mDialog = null;
			}
			// A null or empty result keeps whatever adapter the list already had.
			if(mWeekList!=null && mWeekList.size()>0)
			{
				// The simple_list_item_1 id is passed together with the weeks and the current
				// mode.
				ArrayAdapter<Week_Leads_Not_AgentModel> adapter = new LeadsListing_Not_AdminAdapter(getActivity(), android.R.layout.simple_list_item_1, mWeekList,mMode);
				mLeadsListView.setAdapter(adapter );
				
			}
		}	
	}



/**
 * Non-admin counterpart of AsyncLeads. It calls MyDashboard with only user id and mode, and its
 * parse stores EMP_NAME where the admin parse stores LOCATION.
 */
private class AsyncLeadsNotAdmin extends AsyncTask<String, Void, String>{

	/**
	 * Created on the UI thread with the task in onCreateView, like the admin task's dialog.
	 */
	ProgressDialog mDialog = new ProgressDialog(getActivity());
	
	@Override
	protected void onPreExecute() {
		if(mDialog!=null){
			mDialog.setMessage("please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... param) {
		String webResponse="";
		try
		{
			
			String SOAP_ACTION = "";
			String METHOD_NAME  = "MyDashboard";
			if(METHOD_NAME.length()>0){
				SOAP_ACTION ="http://tempuri.org/"+METHOD_NAME;
			}
			if(SOAP_ACTION!="" && SOAP_ACTION.length()>0 ){
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			
			// A null param array ends the task with a null result; onPostExecute still dismisses
			// the dialog.
			if(param == null){
				return null;
			}
			// Reads only params 0 and 1, as set by onCreateView for non-admin profiles.
			request.addProperty("User_ID", param[0]);
			request.addProperty("Mode", param[1]);

		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		    envelope.bodyOut = request;
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.example/service.asmx");
		    androidHttpTransport.debug = true;
		    
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
		   
		    webResponse = response.toString();
		    parseAndSetData(webResponse);
		    Log.d("xml",webResponse);
		    
		    
		    }
		}catch(IOException ex){
			// As in the admin task, a network failure dismisses the dialog early and leaves
			// mWeekList as it was.
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				}
			});
			
			
			ex.printStackTrace();
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return webResponse;
	}

	private void parseAndSetData(String lXML) {
		try{
		InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
		
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations where the parser supports it
        try{
        	dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }catch(ParserConfigurationException ignored){
        }
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(stream);
        Element element=doc.getDocumentElement();
        element.normalize();
        
        // As in the admin parse, mWeekList is replaced even when the reply holds no WEEK elements.
        NodeList lWeekList = doc.getElementsByTagName("WEEK");
        if(lWeekList!=null){
        	mWeekList = new ArrayList<Week_Leads_Not_AgentModel>();
        	for (int i = 0; i < lWeekList.getLength(); i++) {
        		Week_Leads_Not_AgentModel lWeekModel = new Week_Leads_Not_AgentModel();
        		ArrayList<Leads_Not_AdminModel> lLeadsList = new ArrayList<Leads_Not_AdminModel>();
                Element WeekNode = (Element) lWeekList.item(i);
                if(WeekNode!=null){
                	
                	NodeList lDataList = WeekNode.getElementsByTagName("DATA");
                	
                	for(int j=0;j<lDataList.getLength();j++){
                		Leads_Not_AdminModel lLead = new Leads_Not_AdminModel();
                		Node node = lDataList.item(j);
                		if(node.getNodeType()==Node.ELEMENT_NODE){
		        		   Element element2=(Element) node;	
		        		   lLead.setTIMESTAMP(Utility.getValue("TIMESTAMP", element2));
		        		   // The employee name goes into the model's location field, so the same
		        		   // adapter receives names in that slot for this variant.
		        		   lLead.setLOCATION(Utility.getValue("EMP_NAME", element2));
		        		   lLead.setLEAD_COUNT(Utility.getValue("LEAD_COUNT", element2));
		        		   lLead.setWK(Utility.getValue("WK", element2));
		        		   lLead.setEMP_PROFILE(Utility.getValue("EMP_PROFILE", element2));
		        	   }
                		lLeadsList.add(lLead);
                	}
                	lWeekModel.setLeadsList(lLeadsList);
                	mWeekList.add(lWeekModel);
                	
                }
        	}
        }
        }catch(Exception e){
        	e.printStackTrace();
        }
        
		
	}

	@Override
	protected void onPostExecute(String result) {
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
		// Nothing is bound when no weeks were parsed.
		if(mWeekList!=null && mWeekList.size()>0)
		{
			ArrayAdapter<Week_Leads_Not_AgentModel> adapter = new LeadsListing_Not_AdminAdapter(getActivity(), android.R.layout.simple_list_item_1, mWeekList,mMode);
			mLeadsListView.setAdapter(adapter );
			
		}
	}	
}

}
