/*
 * Lists the current user's expense claims fetched from the MyExpense SOAP method. onCreateView
 * hides the menu, shows the user's name, starts AsyncForMyExpense when online, makes the logo open
 * a dashboard and sends an Analytics screen view. Unlike the score screen, the reply is parsed in
 * onPostExecute on the UI thread. Parsing fills the static list mMy_Expense_ModelList and the
 * counter Count, which then drive the count label and the list adapter. If no items result, a
 * toast is shown and the home screen replaces this fragment.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.My_Expense_Model;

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

public class My_Expense_Listing extends Fragment{

	ListView mMy_ExpenseList;
	TextView mEmpName;
	ImageView mLogo;
	String mUserName;
	String mProfile;
	
	View myView;
	/**
	 * Public and static, so it is shared by every instance and visible to other classes.
	 * parseAndSetData sets it to null first and then to a new list.
	 */
	public static ArrayList<My_Expense_Model> mMy_Expense_ModelList;
	/**
	 * Number of expense records created by the last successful parse. It is shown in mCount.
	 */
	int Count;
	TextView mCount; 
	String mUserNameStr;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.my_expense_listing, container, false);
             
        Utility.hideMenu(getActivity());
        
        mMy_ExpenseList = (ListView)myView.findViewById(R.id.ExpenseList);
        mEmpName = (TextView)myView.findViewById(R.id.EmpName);
        mCount = (TextView)myView.findViewById(R.id.count);
        mLogo = (ImageView)myView.findViewById(R.id.logo);
       
        // The id string is sent to the service; the display name is shown in the header.
        JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();

		if(lApp != null){
			
			mUserNameStr = lApp.getUserIdStr();
			mUserName = lApp.getUserName();
			
		}
		
		// A null or empty name leaves the header text from the layout.
		if(mUserName!=null && mUserName.length()>0) {
			
			mEmpName.setText(mUserName);
		}
		
       if(Utility.isConnectingToInternet(getActivity())){
	        //create a array of args to pass to asynctask
	        String[] lUserInfo = {mUserNameStr};
			new AsyncForMyExpense().execute(lUserInfo);			
		}
        
       // The logo acts as a shortcut to the dashboard that matches the user's profile.
       mLogo.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		//Open dashboard
			
			
		 openDashboard();
			
		}
	});
       
        handleScreenTrackingAnalytics();
        return myView;
    }
	
	private void handleScreenTrackingAnalytics() {
		
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        
        mTracker.setScreenName("My_Expense_Listing");        
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}
	
	/**
	 * Shows a progress dialog that cannot be dismissed by touch and calls MyExpense on a worker
	 * thread. It returns the raw XML string; parsing is left to onPostExecute.
	 */
	private class AsyncForMyExpense extends AsyncTask<String, Void, String> {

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
        
			if (isCancelled()) {
				return null;
			}
			
    		// "" is what a caught failure returns. onPostExecute then parses it; the parse throws
    		// and is caught, the list stays null, and the user gets the "something went wrong"
    		// toast followed by the home screen.
    		String result = "";
    		try{
	    		String NAMESPACE = "http://tempuri.org/",
					URL = "https://soap-host.example/service.asmx",	
					SOAP_ACTION = "",
					METHOD_NAME= "MyExpense";
				
				
	    		// The SOAP action is the namespace followed directly by the method name, so the
	    		// checks below pass whenever METHOD_NAME is non-empty.
	    		if(METHOD_NAME.length()>0){
	    			SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    		}
				
	    		if(SOAP_ACTION != ""){
	    			if(SOAP_ACTION.length()>0){
	    			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	    			request.addProperty("User_ID", param[0]);
		            
	    			// A SOAP 1.1 envelope with .NET-style parameter encoding, matching the ASMX
	    			// service.
	    			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	                envelope.bodyOut = request;
	                envelope.dotNet = true;
	                envelope.setOutputSoapObject(request);
	
	                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	                androidHttpTransport.debug = true;                
	                androidHttpTransport.call(SOAP_ACTION, envelope);
	
	                // The service returns its XML as a single string primitive. A different
	                // response type makes the cast throw; that is caught below and the result
	                // stays "".
	                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
	                
	                result = response.toString();
	                
	             
	                Log.d("xml", result);
	    			}
	    		}
    	
    	
        }catch(IOException ex){
			// IO failures close the dialog here; for other exceptions onPostExecute closes it,
			// because the result is still "".
			if(mDialog!=null && mDialog.isShowing())
				mDialog.dismiss();
			
        	ex.printStackTrace();
        }
        catch (Exception e) {
			e.printStackTrace();        			
    	}    	
    	return result;
    }
    
    @Override
	protected void onPostExecute(String result) {
    	
    	// Only a non-null result closes the dialog. The field is then set to null so later checks
    	// skip it.
    	if(result!=null){
			if(mDialog!=null && mDialog.isShowing()){
	    		mDialog.dismiss();
	    		mDialog=null;
	    	}
		}
    	// Stops if the fragment was detached during the call, since parsing results are shown in
    	// views and navigation needs the activity.
    	if(getActivity()==null){
    		return;
    	}
    	
    	// Runs on the UI thread and replaces the static list before the adapter is built.
    	parseAndSetData(result);
    	
    	// Shows "0" instead of leaving the label empty when nothing was counted. For example,
    	// three Return elements display "3".
    	if (Count > 0 ){
		mCount.setText(String.valueOf(Count));
    	}else mCount.setText("0");
		
    	
    	if(mMy_Expense_ModelList!=null && mMy_Expense_ModelList.size()>0){
			
    		
			ArrayAdapter<My_Expense_Model> adapter = new My_Expense_Listing_Adapter(getActivity(),
					android.R.layout.simple_list_item_1,
					mMy_Expense_ModelList);
			mMy_ExpenseList.setAdapter(adapter);
			
		}else{	
			// An empty result means the call failed; otherwise the reply had no expense records.
			// In both cases this fragment is then replaced by the home screen.
			Toast.makeText(getActivity(), TextUtils.isEmpty(result) ? "Oops, something went wrong!" : "No Expense found!", Toast.LENGTH_LONG).show();
			openHomeScreen();
		}
    	
		
	}  
    
    
  }
	
	
	
	/**
	 * Resets the static list to null first, so a failed parse leaves null rather than an earlier
	 * list. On success it builds one My_Expense_Model per Return element, found at any depth, and
	 * resets and increments Count for each.
	 */
	public void parseAndSetData(String lXML) {

		mMy_Expense_ModelList = null;
		try{

			// The reply is parsed as UTF-8 bytes. A null string throws here and is caught below.
			InputStream lXmlInputStream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try {
				// reject DOCTYPE declarations so no external entities are resolved
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(lXmlInputStream);
			Element element = doc.getDocumentElement();
			element.normalize();

				 NodeList lReturnList = doc.getElementsByTagName("Return");
				 
				
				 
				 if(lReturnList!=null){
					 mMy_Expense_ModelList = new ArrayList<My_Expense_Model>();
					 Count = 0;
					 
					 for(int i =0;i<lReturnList.getLength();i++){
						 
						 Node nNode = lReturnList.item(i); 
						 
						 if (nNode.getNodeType() == Node.ELEMENT_NODE) { 
							Element lVirtualElement = (Element) nNode;
							My_Expense_Model lMy_Expense_Model = new My_Expense_Model();
							
							// Count rises only in this branch. The cast element is not null here,
							// so Count ends equal to the list size.
							if(lVirtualElement!=null){
								
								
								// Each field is read from a child of the Return element with the
								// upper-case tag shown, through Utility.getValue.
								lMy_Expense_Model.setEXPENSE_ID(Utility.getValue("EXPENSE_ID", lVirtualElement));
								lMy_Expense_Model.setEXPENSE_NAME(Utility.getValue("EXPENSE_NAME", lVirtualElement));  
								lMy_Expense_Model.setBILL_NO(Utility.getValue("BILL_NO", lVirtualElement));  
								lMy_Expense_Model.setAPPROVAL_STATUS(Utility.getValue("APPROVAL_STATUS", lVirtualElement));  
								lMy_Expense_Model.setAMOUNT(Utility.getValue("AMOUNT", lVirtualElement));
								lMy_Expense_Model.setEXPENSE_DATE(Utility.getValue("EXPENSE_DATE", lVirtualElement));
								lMy_Expense_Model.setPAYMENT_DISPATCHED(Utility.getValue("PAYMENT_DISPATCHED", lVirtualElement));
								lMy_Expense_Model.setID(Utility.getValue("ID", lVirtualElement));
								
								Count++;
							}
							mMy_Expense_ModelList.add(lMy_Expense_Model);
						 }//if node
					 }
					
				 }
			}catch (Exception e) {
				e.printStackTrace();
			
		}
	}
	
	/**
	 * Replaces the container's content without a back stack entry, so Back does not return to this
	 * listing.
	 */
	private void openHomeScreen() {
		
		 FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
		 
			// replace the fragment in the container
			Home_Screen_Fragment fragobjdash = new Home_Screen_Fragment();
			fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
	}
	
	/**
	 * Reads the profile again on each tap. "Admin", in any letter case, opens Dashboard_Admin; any
	 * other or missing profile opens Dashboard_Fragment. add is used rather than replace, so the
	 * dashboard is placed over the fragments already in containerView, which stay attached.
	 */
	private void openDashboard() {
		
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		if(lApp != null){
			mProfile = lApp.getProfile();
			
		}
		
		if(mProfile != null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Admin"))
		{
			FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			fragmentTransaction.add(R.id.containerView,fragobjdash).commit();
			
		}else {
			
		FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
		Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
		fragmentTransaction.add(R.id.containerView,fragobjdash).commit();
		}
	}
}
