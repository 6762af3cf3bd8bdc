/*
 * Loads the signed-in user's training scores from a SOAP web service and shows them in a list.
 * onCreateView inflates the layout and starts AsyncScoreList, but only when a connection is
 * available; it then sends an Analytics screen view. The task calls the service on a worker thread
 * and parses the XML reply there into the shared field mScoreModelList. onPostExecute reads that
 * field on the UI thread and either binds it through MyScore_Fragment_Adapter or shows a toast.
 */
package com.pririvo.pace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.ScoreModel;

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

public class MyScore_Fragment extends Fragment{

	View myView;
	ListView mScoreLV;
	/**
	 * Filled by parseAndSetData on the task's worker thread and read afterwards in onPostExecute.
	 * It stays null if no task ran or if parsing failed before the list was created.
	 */
	ArrayList<ScoreModel> mScoreModelList;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.myscore_screen, container, false);
        
        mScoreLV = (ListView)myView.findViewById(R.id.myScoreList);
        
        // When offline no task starts, so the list stays empty and no toast appears.
        if(Utility.isConnectingToInternet(getActivity())){

	        String[] lUserInfo = {""};	
			new AsyncScoreList().execute(lUserInfo);
        }
        
        
        
        // Runs each time the view is created, so returning to this screen counts as another screen
        // view.
        handleScreenTrackingAnalytics();
        return myView;
    }
	
	/**
	 * Sends a screen view under a fixed screen name through the application's default tracker.
	 * getActivity() is dereferenced, so the fragment must be attached.
	 */
	private void handleScreenTrackingAnalytics() {
		
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        
        mTracker.setScreenName("MyScore_Fragment");        
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
		
	/**
	 * Shows a progress dialog that cannot be dismissed by touch, calls TrainingList with mode
	 * ListScore, and parses the reply before returning. The UI thread then binds the list.
	 */
	private class AsyncScoreList extends AsyncTask<String, Void, String> {

		/**
		 * Built when the task object is created on the UI thread, using the activity attached at
		 * that moment.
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

			if (isCancelled()) {
				return null;
			}
			
    		// Starts as "" so any caught exception returns an empty string. onPostExecute treats
    		// that as non-null: it dismisses the dialog and shows the "something went wrong"
    		// toast.
    		String result = "";
    		try{
	    		// The login id sent to the service comes from the application object's UserId
	    		// field.
	    		JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
	    		if(lApp == null){
	    			return null;
	    		}
	    				
	    		
	    		String NAMESPACE = "http://tempuri.org/",
					URL = "https://soap-host.example/service.asmx",	
					SOAP_ACTION = "",
					METHOD_NAME= "TrainingList";
				
				
	    		// The SOAP action is the namespace followed directly by the method name. With a
	    		// non-empty method name it is never empty, so the two checks below pass.
	    		if(METHOD_NAME.length()>0){
	    			SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    		}
				
	    		if(SOAP_ACTION != ""){
	    			if(SOAP_ACTION.length()>0){
	    			// Sent as named parameters of TrainingList. TrainingId is the string "0", not
	    			// a number.
	    			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	    			request.addProperty("LoginId", lApp.UserId);
	    			request.addProperty("TrainingId", "0");
	    			request.addProperty("Mode", "ListScore");
		            
	    			// A SOAP 1.1 envelope. dotNet = true makes ksoap2 write parameters in the
	    			// namespace-qualified form that .NET ASMX services expect.
	    			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	                envelope.bodyOut = request;
	                envelope.dotNet = true;
	                envelope.setOutputSoapObject(request);
	
	                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	                // debug keeps the raw request and response text on the transport, which helps
	                // when inspecting calls.
	                androidHttpTransport.debug = true;                
	                androidHttpTransport.call(SOAP_ACTION, envelope);
	
	                // The service returns its payload as one string primitive holding an XML
	                // document. If the response is a complex object, this cast throws; the
	                // exception is caught below and the result stays "".
	                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
	                result = response.toString();
	                
	              // Parsing happens here on the worker thread, so mScoreModelList is complete
	              // before onPostExecute runs.
	              parseAndSetData(result);   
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
    	// Returns the raw XML on success, "" on a caught error, and null only on early
    	// cancellation or a missing application object.
    	return result;
    }
    
    @Override
	protected void onPostExecute(String result) {
	
		// The dialog is closed only for a non-null result. Setting it to null makes any later
		// check skip it.
		if(result!=null){
			if(mDialog!=null && mDialog.isShowing()){
	    		mDialog.dismiss();
	    		mDialog=null;
	    	}
		}
		// Stops if the fragment was detached while the call was running, since the adapter and the
		// Toast both need the activity.
		if(getActivity() == null)
			return;
		
		
		if(mScoreModelList!=null && mScoreModelList.size()>0){
					
			ArrayAdapter<ScoreModel> adapter = new MyScore_Fragment_Adapter(getActivity(),
					android.R.layout.simple_list_item_1,
					mScoreModelList);
			mScoreLV.setAdapter(adapter);
			
		}else{			
			// An empty result means the call itself failed. A non-empty one means the reply held
			// no Return elements or could not be parsed.
			Toast.makeText(getActivity(), TextUtils.isEmpty(result) ? "Oops, something went wrong!" : "Scores not found", 60000).show();
		}
		
	}
  }

	/**
	 * Parses the reply and turns each Return element into one ScoreModel. mScoreModelList is
	 * replaced only after the document parses; if parsing throws, the earlier value (null on first
	 * use) remains.
	 */
	private void parseAndSetData(String lXml) {

		try{

			// The reply is turned into UTF-8 bytes for the DOM parser. A null string throws here
			// and is caught below.
			InputStream lXmlInputStream = new ByteArrayInputStream(lXml.getBytes("Utf-8"));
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

				 // Searches the whole tree in document order, so Return elements at any depth are
				 // collected. For example, three Return children under the root give three models,
				 // in that order.
				 NodeList lReturnList = doc.getElementsByTagName("Return");

				 if(lReturnList!=null){
					 mScoreModelList = new ArrayList<ScoreModel>();
					 for(int i =0;i<lReturnList.getLength();i++){
						 
						 Node nNode = lReturnList.item(i);
						 if (nNode.getNodeType() == Node.ELEMENT_NODE) { 
							Element lVirtualElement = (Element) nNode;
							ScoreModel lScore_Model = new ScoreModel();
							
							if(lVirtualElement!=null){

								// Each field is read from a child of the Return element with the
								// upper-case tag shown. Whatever Utility.getValue yields for a
								// missing tag goes straight to the setter.
								lScore_Model.setID(Utility.getValue("ID", lVirtualElement));
								lScore_Model.setPoint(Utility.getValue("POINT", lVirtualElement));
								lScore_Model.setScore(Utility.getValue("SCORE", lVirtualElement));
								lScore_Model.setTotalPoint(Utility.getValue("TOTAL_POINT", lVirtualElement));
								lScore_Model.setTraining_TITLE(Utility.getValue("TITLE", lVirtualElement));
								lScore_Model.setUser_Id(Utility.getValue("LOGIN_ID", lVirtualElement));
								lScore_Model.setUser_Name(Utility.getValue("EMP_NAME", lVirtualElement));
								

							}
							// Added even when some fields are empty, so the list size equals the
							// number of Return elements.
							mScoreModelList.add(lScore_Model);
						 }//if node
					 }
					
				 }
			}catch (Exception e) {
				e.printStackTrace();
			
		}
	}
}
