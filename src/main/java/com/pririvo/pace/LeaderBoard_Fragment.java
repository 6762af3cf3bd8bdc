/*
 * Shows a leaderboard list fetched from a SOAP web service. onCreateView hides the filter row,
 * sets the header and starts AsyncLeaderBoardList only when a connection is reported; it also
 * sends a screen view to the Analytics tracker. The task calls the TrainingList method in
 * ListLeaderBoard mode, and parseAndSetData turns the returned XML into mLeaderBoardList on the
 * background thread. onPostExecute then binds that list to LeaderBoardAdapter, or shows a toast
 * when it is empty.
 */
package com.pririvo.pace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.LeaderBoardModel;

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

public class LeaderBoard_Fragment extends Fragment {

	View myView;
	ListView mScoreLV;
	ArrayList<LeaderBoardModel> mLeaderBoardList;
	TextView mHeader;
	LinearLayout mFilterLayout;
	/**
	 * Sent as the TrainingId request property; nothing in this fragment changes it from "0".
	 */
	String mTrainingId = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater
				.inflate(R.layout.myscore_screen, container, false);
		
		mScoreLV = (ListView)myView.findViewById(R.id.myScoreList);
		mHeader = (TextView) myView.findViewById(R.id.header);
		mFilterLayout = (LinearLayout)myView.findViewById(R.id.filterLayout);
		mFilterLayout.setVisibility(View.GONE);
		mHeader.setText("Leaderboard");
		// Offline, no request is made and no toast appears, so the list simply stays empty.
		if(Utility.isConnectingToInternet(getActivity()))
		{
			new AsyncLeaderBoardList()
			.execute("");
		}
		
		handleScreenTrackingAnalytics();
		
		return myView;
	}
	
	
	/**
	 * Reports this screen by the name "LeaderBoard_Fragment" through the application's default
	 * Google Analytics tracker.
	 */
	private void handleScreenTrackingAnalytics()
	{
		//Get tracker.
        JLLApplication lApp = (JLLApplication)getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        // Set screen name.

        mTracker.setScreenName("LeaderBoard_Fragment");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	/**
	 * The progress dialog is built in the constructor from getActivity(), so the task has to be
	 * created while the fragment is attached.
	 */
	private class AsyncLeaderBoardList extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;

		public AsyncLeaderBoardList() {
			mDialog = new ProgressDialog(getActivity());
		}

		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... Status) {
			// A cancelled task returns null, which onPostExecute treats as a missing result.
			if (isCancelled()) {
				return null;
			} else {
				String lResult = "";
				try {
					JLLApplication lApp = (JLLApplication) getActivity()
							.getApplicationContext();
					if (lApp != null) {
						String NAMESPACE = "http://tempuri.org/";
						String URL = "https://panel.example/service.asmx";
						String SOAP_ACTION = "";
						String METHOD_NAME = "";
						
						// The method name is TrainingList, and the SOAP action is the namespace
						// followed by that method name.
						if( "TrainingList".length() > 0)
						{
							METHOD_NAME = "TrainingList";
							SOAP_ACTION = NAMESPACE+METHOD_NAME;
						}
						if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {
							SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
							
							// The request carries three properties: the user's login id, the
							// training id and the fixed mode ListLeaderBoard.
							request.addProperty("LoginId", lApp.UserId);
							request.addProperty("TrainingId", mTrainingId);
							request.addProperty("Mode", "ListLeaderBoard");
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
							envelope.bodyOut = request;
							// dotNet selects ksoap2's .NET-style serialization of the request.
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
							androidHttpTransport.debug=true;
							androidHttpTransport.call(SOAP_ACTION, envelope);
			
							// The response is a primitive whose string form is the XML; parsing it
							// here fills mLeaderBoardList before onPostExecute reads it.
							SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
							lResult = response.toString();
							parseAndSetData(lResult);
							
							Log.d("xml", lResult);
						}
					} else {
						lResult = null;
					}
				} catch (IOException ex) {
					if (mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					ex.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// After an exception lResult is still "", not null, so onPostExecute still
				// dismisses the dialog.
				return lResult;
			}
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog is dismissed only for a non-null result, then dropped.
			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
				
			}
			// A null or empty list, from a failed call, a failed parse or no Return elements,
			// leads to the "Scores not found" toast.
			if(mLeaderBoardList != null && mLeaderBoardList.size() > 0)
			{
				ArrayAdapter<LeaderBoardModel> adapter = new LeaderBoardAdapter(getActivity(), 
		        android.R.layout.simple_list_item_1, mLeaderBoardList);
				
				mScoreLV.setAdapter(adapter);				
			}
			else
			{
				Toast.makeText(getActivity(), "Scores not found", 60* 1000).show();
			}
		}
	}

	/**
	 * Each "Return" element anywhere in the document becomes one LeaderBoardModel, with its child
	 * values read through Utility.getValue; a parse exception is printed and leaves the list as
	 * far as it was built.
	 */
	private void parseAndSetData(String lXml) {
		try {
			InputStream stream = new ByteArrayInputStream(lXml.getBytes("Utf-8"));
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it
            try {
                // A parser that lacks this feature throws ParserConfigurationException, which is
                // ignored, and parsing continues without the setting.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(stream);
            Element element=doc.getDocumentElement();
            // Normalizing merges adjacent text nodes, so each field's text is read as one piece.
            element.normalize();
            NodeList lReturnList = doc.getElementsByTagName("Return");
            
            if(lReturnList != null)
            {
            	// Every parse starts a new list, replacing any earlier result.
            	mLeaderBoardList = new ArrayList<LeaderBoardModel>();
            	
            	for (int i=0; i<lReturnList.getLength(); i++) 
	            {
            		Node node = lReturnList.item(i);
	                if (node.getNodeType() == Node.ELEMENT_NODE) 
	                {
	                    Element element2 = (Element) node;
	                    LeaderBoardModel lScore_Model = new LeaderBoardModel();
	                    if(element2 != null)
	                    {
	                    	lScore_Model.setEMP_NAME(Utility.getValue("EMP_NAME", element2));
	                    	lScore_Model.setLOGIN_ID(Utility.getValue("LOGIN_ID", element2));
	                    	lScore_Model.setPOINT(Utility.getValue("POINT", element2));
	                    	lScore_Model.setSCORE(Utility.getValue("SCORE", element2));
	                    	lScore_Model.setTOTAL_POINT(Utility.getValue("TOTAL_POINT", element2));
	                    	lScore_Model.setTRAINING_COUNT(Utility.getValue("TRAINING_COUNT", element2));
	                    }
	                    mLeaderBoardList.add(lScore_Model);
	                }
	            }
            }
            
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
