/*
 * Fetches the user's trainings from a SOAP web service and shows them in two collapsible lists,
 * active and history, each with its own "no record" message. onCreateView binds the views, wires
 * the header taps and row taps, then starts AsyncTrainingList if a connection is available. The
 * task calls the TrainingList operation off the UI thread, hands the returned XML to
 * parseAndSetData, which fills the two static lists, and onPostExecute then attaches adapters
 * built from those lists. Tapping a row opens Training_Decription_Fragment with the row position
 * and which list it came from.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.TrainingListModel;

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

public class Tarining_Listing_Fragment extends Fragment 
{
	View myView;
	
	ListView mActiveListView,mHistoryListView;
	TextView mActiveNoRecordFoundTV,mHistoryNoRecordFoundTV,mActiveTV,mHistoryTV;
	Dashboard_Agent mActivity;
	/**
	 * Null until the first successful parse; each parse replaces both with new lists, and being
	 * public static they outlive this fragment instance.
	 */
	public static ArrayList<TrainingListModel> mModelList,mHistoryModelList;
	/**
	 * Scratch reference reused by the parse loop; it holds whichever model was built last.
	 */
	TrainingListModel mTraingListModel;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		myView = inflater.inflate(R.layout.training_list_fragment,container,false);
		instantiateViews();
		mActivity = ((Dashboard_Agent)getActivity());
		// Dashboard_Agent's shared toolbar buttons are switched so this screen shows back instead
		// of the menu.
		Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
		Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
		mActiveTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With records, each header tap flips the list between VISIBLE and GONE and hides
				// the empty message; with none, the list stays GONE and the tap toggles the "no
				// record" text instead. A view that is INVISIBLE matches neither branch and is
				// left as is.
				if(mModelList != null && mModelList.size()>0){
					if(mActiveListView != null && mActiveListView.getVisibility() == View.VISIBLE){
						mActiveListView.setVisibility(View.GONE);
					}else if(mActiveListView != null && mActiveListView.getVisibility() == View.GONE){
						mActiveListView.setVisibility(View.VISIBLE);
						mActiveNoRecordFoundTV.setVisibility(View.GONE);
					}
				}else{
					mActiveListView.setVisibility(View.GONE);
					if(mActiveNoRecordFoundTV != null && mActiveNoRecordFoundTV.getVisibility() == View.VISIBLE){
						mActiveNoRecordFoundTV.setVisibility(View.GONE);
					}else if(mActiveNoRecordFoundTV != null && mActiveNoRecordFoundTV.getVisibility() == View.GONE){
						mActiveNoRecordFoundTV.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		mHistoryTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as the active header, applied to the history list and its empty
				// message.
				if(mHistoryModelList != null && mHistoryModelList.size()>0){
					if(mHistoryListView != null && mHistoryListView.getVisibility() == View.VISIBLE){
						mHistoryListView.setVisibility(View.GONE);
					}else if(mHistoryListView != null && mHistoryListView.getVisibility() == View.GONE){
						mHistoryListView.setVisibility(View.VISIBLE);
						mHistoryNoRecordFoundTV.setVisibility(View.GONE);
					}
				}else{
					mHistoryListView.setVisibility(View.GONE);
					if(mHistoryNoRecordFoundTV != null && mHistoryNoRecordFoundTV.getVisibility() == View.VISIBLE){
						mHistoryNoRecordFoundTV.setVisibility(View.GONE);
					}else if(mHistoryNoRecordFoundTV != null && mHistoryNoRecordFoundTV.getVisibility() == View.GONE){
						mHistoryNoRecordFoundTV.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// The row position is the index into mModelList, since the adapter wraps that list in
		// order; "Type" tells the description screen which list the position refers to.
		mActiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Training_Decription_Fragment myFragment = new Training_Decription_Fragment();
		        FragmentTransaction transaction = getFragmentManager().beginTransaction();
		        transaction.replace(R.id.containerView, myFragment);
		        Bundle args = new Bundle();
				args.putInt("Position", position);
				args.putString("Type", "Active");
				myFragment.setArguments(args );
		        // Adding to the back stack lets the back button return to this listing instead of
		        // leaving the activity.
		        transaction.addToBackStack(null);
		        transaction.commit();
			}});
		
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Training_Decription_Fragment myFragment = new Training_Decription_Fragment();
		        FragmentTransaction transaction = getFragmentManager().beginTransaction();
		        transaction.replace(R.id.containerView, myFragment);
		        Bundle args = new Bundle();
				args.putInt("Position", position);
				args.putString("Type", "History");
				myFragment.setArguments(args );
		        transaction.addToBackStack(null);
		        transaction.commit();
				
			}});
		
		// Without a connection no request is made, so neither list gets an adapter on this pass.
		if(Utility.isConnectingToInternet(getActivity())){
			new AsyncTrainingList().execute("");
		}
		
		/** Handling screen tracking through google analytics*/
		handleScreenTrackingAnalytics();
		
		return myView;
	}
	
	/**
	 * Labels the current screen on the application's shared analytics tracker and sends one
	 * screen-view hit each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {

		// Obtain the shared Tracker instance.
		JLLApplication lApp = (JLLApplication)getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Training_Listing_Fragment");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void instantiateViews() {
		mActiveListView = (ListView)myView.findViewById(R.id.trainingListView);
		mHistoryListView = (ListView)myView.findViewById(R.id.HistorytrainingListView);
		mActiveNoRecordFoundTV = (TextView)myView.findViewById(R.id.ActiveNoRecordFoundTV);
		mHistoryNoRecordFoundTV = (TextView)myView.findViewById(R.id.HistoryNoRecordFoundTV);
		mActiveTV = (TextView)myView.findViewById(R.id.ActiveTrainingsTV);
		mHistoryTV = (TextView)myView.findViewById(R.id.HistoryTrainingsTV);
	}
	
	/**
	 * The String parameter is ignored; the result is the raw XML text of the response, or null
	 * when the task was cancelled or no application object was found.
	 */
	private class AsyncTrainingList extends AsyncTask<String, Void, String>
	{
		/**
		 * Built when the task object is created, so it binds to the activity current at that
		 * moment.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute() 
		{
			if(mDialog != null){
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}
		@Override
		protected String doInBackground(String... param)
		{
			if (isCancelled()) 
			{
				return null;
			}
			
			String lXML = "";
			try
			{
				// The application context is cast to JLLApplication to read the logged-in UserId
				// for the request.
				JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
				if(lApp == null){
					return null;
				}
				
				String NAMESPACE = "http://tempuri.org/";
				String URL="https://panel.example/service.asmx";
				String SOAP_ACTION="";
				String METHOD_NAME = "TrainingList";
				if(METHOD_NAME.length() > 0){
					// The SOAP action is the namespace followed directly by the method name, which
					// is the form ASMX services match against.
					SOAP_ACTION = NAMESPACE+METHOD_NAME;
				}
				
				if(SOAP_ACTION != "" && SOAP_ACTION.length()>0){
					// Requests every training for the user: TrainingId "0" with Mode "ListAll".
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					request.addProperty("LoginId", lApp.UserId);
					request.addProperty("TrainingId", "0");
					request.addProperty("Mode", "ListAll");
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut=request;
					// dotNet makes ksoap2 serialize parameters the way ASP.NET services expect
					// them.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					
					// this is the actual part that will call the webservice
					 androidHttpTransport.call(SOAP_ACTION, envelope);
					// The service returns the XML as a single string value, so the response is
					// read as a primitive and parsed here on the background thread before
					// onPostExecute runs.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					lXML = response.toString();
					// Parsing fills the static lists, which onPostExecute reads on the UI thread
					// after this method returns.
					parseAndSetData(lXML);
					Log.d("xml", lXML);
				}
			}
			catch (IOException e){
				// Only the network failure path dismisses the dialog here; other exceptions leave
				// it for onPostExecute. On either failure lXML is still the empty string that gets
				// returned.
				if((mDialog != null) && mDialog.isShowing()){
					mDialog.dismiss();
				}
				e.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
				
			}
			return lXML; 
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// An empty string still counts as a result, so the dialog is also dismissed after a
			// failed call.
			if((result!= null) && (mDialog != null) && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
			//Fill list view from result
			if(mModelList != null && mModelList.size()>0){
				ArrayAdapter<TrainingListModel> adapter =new TrainingListAdapter(getActivity(), android.R.layout.simple_list_item_1,mModelList);
				mActiveListView.setAdapter(adapter);
				mActiveNoRecordFoundTV.setVisibility(View.GONE);
			}else
			{
				mActiveNoRecordFoundTV.setVisibility(View.VISIBLE);
			}
			
			if(mHistoryModelList != null && mHistoryModelList.size()>0){
				ArrayAdapter<TrainingListModel> adapter =new TrainingListAdapter(getActivity(), android.R.layout.simple_list_item_1,mHistoryModelList);
				mHistoryListView.setAdapter(adapter);
				mHistoryNoRecordFoundTV.setVisibility(View.GONE);
			}else
			{
				mHistoryNoRecordFoundTV.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Parses the service XML into training models and splits them into active and history by
	 * participation status. Any exception is only printed; if it happens before the lists are
	 * recreated the previous lists stay, and if it happens mid-loop the lists hold only the
	 * elements read so far.
	 */
	private void parseAndSetData(String lXML)
	{
		try
		{
			// Text is encoded as UTF-8 bytes so the DOM parser reads it as a stream.
			InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			//parse using builder to get DOM representation of the XML file
			Document doc = dBuilder.parse(stream);
			Element element=doc.getDocumentElement();
			element.normalize();

			// Every Return element anywhere in the document is one training, whatever its depth.
			NodeList lReturnList = doc.getElementsByTagName("Return");
			if(lReturnList != null)
			{
				// Both lists are recreated on each successful parse, so a response with zero
				// Return elements leaves them empty rather than keeping stale entries.
				mModelList = new ArrayList<TrainingListModel>();
				mHistoryModelList = new ArrayList<TrainingListModel>();
				// loop through each item
				for (int i = 0; i < lReturnList.getLength(); i++) {

					Node node = lReturnList.item(i);
					// Text, whitespace and other non-element nodes are skipped.
					if (node.getNodeType() == Node.ELEMENT_NODE)
					{
						// A fresh model per element, filled from child tags of the same Return
						// element by Utility.getValue.
						mTraingListModel = new TrainingListModel();
						//Setting values in the training model and adding it to one of the lists
						Element e = (Element) node;
						if(e != null)
						{
							mTraingListModel.setmTrainingId(Utility.getValue("ID", e));
							mTraingListModel.setASSOCIATE_PROJECT(Utility.getValue("ASSOCIATE_PROJECT", e));
							mTraingListModel.setCITY(Utility.getValue("CITY", e));
							mTraingListModel.setCITY_NAME(Utility.getValue("CITY_NAME", e));
							mTraingListModel.setCREATED_BY(Utility.getValue("CREATED_BY", e));
							mTraingListModel.setDesc(Utility.getValue("DSC", e));
							mTraingListModel.setDISPLAY_FROM(Utility.getValue("DISPLAY_FROM", e));
							mTraingListModel.setDISPLAY_TO(Utility.getValue("DISPLAY_TO", e));
							mTraingListModel.setFEEDBACK_REQUIRED(Utility.getValue("FEEDBACK_REQUIRED", e));
							mTraingListModel.setIMG(Utility.getValue("IMG", e));
							mTraingListModel.setPROJECT_NAME(Utility.getValue("PROJECT_NAME", e));
							mTraingListModel.setQST_MANDATORY(Utility.getValue("QST_MANDATORY", e));
							mTraingListModel.setRESTRICT_ACTIVITY(Utility.getValue("RESTRICT_ACTIVITY", e));
							mTraingListModel.setTITLE(Utility.getValue("TITLE", e));
							mTraingListModel.setTRAINING_FOR(Utility.getValue("TRAINING_FOR", e));
							mTraingListModel.setTRAINING_STATUS(Utility.getValue("TRAINING_STATUS", e));
							mTraingListModel.setScore(Utility.getValue("USER_SCORE", e));
							mTraingListModel.setParticipation_Status(Utility.getValue("PARTICIPATION_STATUS", e));
							//If training is submitted by user then it will be under history 
							if(Utility.getValue("PARTICIPATION_STATUS", e) != null && Utility.getValue("PARTICIPATION_STATUS", e).equalsIgnoreCase("submit")){
								mHistoryModelList.add(mTraingListModel);
							}else{
								mModelList.add(mTraingListModel);
							}
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
