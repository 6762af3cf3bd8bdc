/*
 * Shows the questions of the training held in the TrainingModel singleton, with one button that
 * opens the feedback list and one that submits the answers. Both buttons first read the locally
 * stored answer count through DBHelperJLL. When the model marks questions as mandatory, that count
 * must equal the model's question count before the action goes ahead. Submission builds one XML
 * document, question answers first and feedback answers after, through the shared serializer and
 * writer. It then sends the document with the user id to a SOAP method on an AsyncTask. A reply
 * containing "record saved" deletes all local data for the training and replaces this screen with
 * the training list.
 */
package com.pririvo.pace;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.Feedback;
import com.pririvo.pace.model.Question;
import com.pririvo.pace.model.TrainingModel;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlSerializer;

public class QuestionListing_Fragment extends Fragment{

	ListView mQuestionsListView;
	Button mFeedbackBtn,mSubmitBtn;
	TextView mHeaderTV;
	/**
	 * Read once in onCreateView. Every later step (the count check, XML building, deletion after
	 * success) takes its training id and lists from this object.
	 */
	TrainingModel mTrainingModel;
	View mView;
	/**
	 * Created lazily by whichever step first needs it and closed after each query, then reused by
	 * the next step.
	 */
	DBHelperJLL mDatabase;
	XmlSerializer xmlSerializer;
	/**
	 * The serializer is created once per view and shared by both XML builders. Each submission
	 * starts a new writer, and everything both builders write goes into that single buffer.
	 */
	StringWriter writer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.questions_list, container, false);	

		mQuestionsListView = (ListView) mView.findViewById(R.id.questionsList);

		mFeedbackBtn = (Button) mView.findViewById(R.id.feedbackBtn);
		mSubmitBtn = (Button) mView.findViewById(R.id.finalSubmitBtn);

		mHeaderTV = (TextView) mView.findViewById(R.id.header);
		// A setup failure here is only logged; createXMLforSubmission creates a fresh writer and
		// sets the output again before every submission anyway.
		try {
			xmlSerializer = Xml.newSerializer();
			writer = new StringWriter();
			xmlSerializer.setOutput(writer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTrainingModel = TrainingModel.getSingletonInstance();

		// With no model, the header and list stay empty, but the button listeners below are still
		// installed.
		if(mTrainingModel != null){
			if(!TextUtils.isEmpty(mTrainingModel.getTitle())){
				mHeaderTV.setText(mTrainingModel.getTitle());	
			}
			// The status is compared ignoring case, so "SUBMIT" also hides the button.
			if(!TextUtils.isEmpty(mTrainingModel.getParticipationStatus()) && mTrainingModel.getParticipationStatus().equalsIgnoreCase("Submit")){
				mSubmitBtn.setVisibility(View.GONE);	
			}else{
				mSubmitBtn.setVisibility(View.VISIBLE);	
			}
			ArrayList<Question> lQuslist = mTrainingModel.getmQuestionList();

			// The adapter also receives the training id. With a null or empty list, only a toast
			// is shown and the list view gets no adapter.
			if(lQuslist != null && lQuslist.size()>0){
				ArrayAdapter<Question> adapter = new QuestionsListArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,mTrainingModel.getTrainingId(), lQuslist);
				mQuestionsListView.setAdapter(adapter);
			}else{
				Toast.makeText(getActivity(),"No Question Found",600000).show();
			}
		}
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			// This is a field of the listener object, so it keeps its value across clicks. A click
			// whose cursor has no rows, or only empty counts, reuses the number from the previous
			// click. The feedback listener instead starts from 0 on each click.
			int lAnsCount = 0;

			@Override
			public void onClick(View v) {
				if(mDatabase==null){
					mDatabase=new DBHelperJLL(getActivity());
				}
				Cursor c2 = mDatabase.fetchSpecificQuestionCount(mTrainingModel.getTrainingId());

				if(c2==null)
				{
					if(mDatabase!=null){
						mDatabase.close();
					}
					return;
				}
				int iCountId = c2.getColumnIndexOrThrow("count");

				// If the cursor returns several rows, the last non-empty count wins: rows "3" then
				// "5" leave 5.
				if (c2 != null && c2.moveToFirst()) {
					do {
						String lCountText = c2.getString(iCountId);
						if(!TextUtils.isEmpty(lCountText)){
							lAnsCount = Integer.parseInt(lCountText);
						}
						Log.d("Count", lCountText);
					} while (c2.moveToNext());
				}													
				c2.close();
				mDatabase.close();
				if(mTrainingModel != null){
					// Example: mandatory "Yes", question count "5" and a stored count of 5 submit;
					// a stored count of 4 only shows the toast. When questions are not mandatory,
					// the count is not checked at all.
					if(mTrainingModel.getQstMandatory().equalsIgnoreCase("yes")){
						if(lAnsCount == Integer.parseInt(mTrainingModel.getQusCount())){
							SubmitXML();
						}
						else
							Toast.makeText(getActivity(),"Please mark all questions to submit.",600000).show();
					}else{
						SubmitXML();
					}
				}
			}
		});

		mFeedbackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int lAnsCount = 0;
				if(mDatabase==null){
					mDatabase=new DBHelperJLL(getActivity());
				}
				Cursor c2 = mDatabase.fetchSpecificQuestionCount(mTrainingModel.getTrainingId());

				if(c2==null)
				{
					if(mDatabase!=null){
						mDatabase.close();
					}
					return;
				}
				int iCountId = c2.getColumnIndexOrThrow("count");

				if (c2 != null && c2.moveToFirst()) {
					do {
						String lCountText = c2.getString(iCountId);
						if(!TextUtils.isEmpty(lCountText)){
							lAnsCount = Integer.parseInt(lCountText);
						}
						Log.d("Count", lCountText);
					} while (c2.moveToNext());
				}													
				c2.close();
				mDatabase.close();
				if(mTrainingModel != null){
					if(mTrainingModel.getQstMandatory().equalsIgnoreCase("yes")){
						if(lAnsCount == Integer.parseInt(mTrainingModel.getQusCount())){
							Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
							FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
							FeedbackListing_Fragment fragobjdash = new FeedbackListing_Fragment();
							// The feedback screen goes on the back stack, so Back returns to this
							// question list. openTrainingListing does not do this.
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
						}
						else
							Toast.makeText(getActivity(),"Please mark questions to submit feedback.",600000).show();
					}else{
						Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
						FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
						FeedbackListing_Fragment fragobjdash = new FeedbackListing_Fragment();
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
					}
				}
			}
		});

		handleScreenTrackingAnalytics();

		return mView;                
	}

	/**
	 * Sends one screen-view hit to the application's default tracker each time the view is
	 * created.
	 */
	private void handleScreenTrackingAnalytics() {

		//obtain the application and cast it to JLLApplication
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();

		Tracker mTracker = lApp.getDefaultTracker();

		//Just set the screen name to the desired path that you would want to see
		//in the reporting..in this case we set it to be the same.
		mTracker.setScreenName("QuestionListing_Fragment");

		//Pass the event to tracker to handler the tracking
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Builds the XML and stops with a toast if it is empty. Otherwise it passes the user id and
	 * the XML as two parameters, in the order doInBackground maps them to LoginId and xmlString.
	 * Without a connection, nothing is sent and no message is shown.
	 */
	private void SubmitXML() {
		String lUserId="";
		String lXml = createXMLforSubmission();

		if(!TextUtils.isEmpty(lXml)){
			if(lXml.contains("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>"))
				lXml = lXml.replaceFirst("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>", "  ");   
		}else{
			Toast.makeText(getActivity(),"Oops, something went wrong!",600000).show();
			return;
		}
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();

		// If the application object is null, the user id stays an empty string and is sent that
		// way.
		if(lApp != null)
			lUserId = lApp.getUserIdStr();

		if(Utility.isConnectingToInternet(getActivity()))
		{
			String[] param= new String[2];

			param[0]=lUserId;
			param[1]=lXml;
			new AsynToSubmitTraining().execute(param);
		}
	}

	/**
	 * Writes a TrainingData root with one Training child per stored answer row, question rows
	 * first and then feedback rows from createFeedbackXML. Example: two questions with one stored
	 * row each plus one feedback item with one row give three Training elements, two of TYPE
	 * Question followed by one of TYPE Feedback. Any exception is swallowed, and the method then
	 * returns an empty string.
	 */
	private String createXMLforSubmission() {

		String lXmlTemp ="";

		try {

			if(xmlSerializer == null)
				xmlSerializer = Xml.newSerializer();

			// A new writer on every call means an earlier submission's output is not carried into
			// this one; setOutput has to come before the first startTag.
			writer = new StringWriter();
			xmlSerializer.setOutput(writer);
		
			xmlSerializer.startTag("","TrainingData");
			
			if(mDatabase==null){
				mDatabase=new DBHelperJLL(getActivity());
			}
			if(mTrainingModel != null){

				String lTrainingID = mTrainingModel.getTrainingId();
		
				ArrayList<Question> lQusList = mTrainingModel.getmQuestionList();

				if(lQusList != null && lQusList.size()>0){
					for(int i=0;i<lQusList.size();i++){
						
						Question lQuestion = lQusList.get(i);
						if(lQuestion!=null){
							// Each cursor row becomes its own Training element. A question with
							// several stored rows yields several elements with the same QST_ID,
							// and one with no rows yields none.
							Cursor c2 = mDatabase.fetchSpecificQuestion(lQuestion.getQusId(), lTrainingID);

							if(c2==null)
							{
								if(mDatabase!=null){
									mDatabase.close();
								}
								// An empty string is returned from inside the try block. SubmitXML
								// then sends nothing and tells the user.
								return "";
							}
							int iAnswerText = c2.getColumnIndexOrThrow("Ans_Text");
							int iAnsId = c2.getColumnIndexOrThrow("Ans_Id");
							int iAnsType = c2.getColumnIndexOrThrow("AnsType");

							if (c2 != null && c2.moveToFirst()) {
								do {
	
									String lAnsText = c2.getString(iAnswerText);
									String lAnsId = c2.getString(iAnsId);
									String lAnsType = c2.getString(iAnsType);

					
									xmlSerializer.startTag("","Training");

									// RID is always written empty. TID, TITLE and QST_ID repeat
									// per row, and TYPE tells question rows from feedback rows.
									xmlSerializer.startTag("", "RID");
									xmlSerializer.text("");
									xmlSerializer.endTag("", "RID");

									xmlSerializer.startTag("", "TID");
									xmlSerializer.text(lTrainingID);
									xmlSerializer.endTag("", "TID");
									
									xmlSerializer.startTag("", "TITLE");
									xmlSerializer.text(mTrainingModel.getTitle());
									xmlSerializer.endTag("", "TITLE");
						
									xmlSerializer.startTag("", "QST_ID");
									xmlSerializer.text(lQuestion.getQusId());
									xmlSerializer.endTag("", "QST_ID");

									xmlSerializer.startTag("", "ANS_ID");
									xmlSerializer.text(lAnsId);
									xmlSerializer.endTag("", "ANS_ID");

									xmlSerializer.startTag("", "ANS_TEXT");
									xmlSerializer.text(lAnsText);
									xmlSerializer.endTag("", "ANS_TEXT");
									
									xmlSerializer.startTag("", "TYPE");
									xmlSerializer.text("Question");
									xmlSerializer.endTag("", "TYPE");
									
									xmlSerializer.endTag("","Training");

									// Logs the whole buffer written so far after each element, not
									// just the new element.
									Log.d("Login", "xml:" + writer.toString());

								} while (c2.moveToNext());
							}													
							c2.close();		
							mDatabase.close();
						}
					}
				}
			}
			// Feedback rows must be written here, before TrainingData is closed, because
			// createFeedbackXML writes into the same serializer and buffer. Its return value only
			// tells a failure (null); the buffer already holds the output.
			if(createFeedbackXML() == null)
				return "";
			xmlSerializer.endTag("","TrainingData");
			xmlSerializer.endDocument();
			// Assigned only after endDocument succeeds, so an exception anywhere above leaves the
			// result as an empty string.
			lXmlTemp = writer.toString();

		} catch (Exception e) {
		}

		return lXmlTemp;
	}

	/**
	 * Appends a Training element for each stored feedback answer into the shared serializer.
	 * Returns null when a cursor is null or an exception is thrown.
	 */
	private String createFeedbackXML() {
		if(mDatabase==null){
			mDatabase=new DBHelperJLL(getActivity());
		}
		String lXmlTemp=null;
		// With no training model, this returns an empty string rather than null and writes
		// nothing. The caller then carries on and closes the root element.
		if(mTrainingModel != null){
			try {
				if(xmlSerializer == null)
					xmlSerializer = Xml.newSerializer();

				// Normally the writer is the one createXMLforSubmission has just set, so rows are
				// appended to the same document. A buffer of its own is created only when none
				// exists.
				if(writer == null){
					writer = new StringWriter();
					xmlSerializer.setOutput(writer);
				}
				String lTrainingID = mTrainingModel.getTrainingId();
				ArrayList<Feedback> lQusList = mTrainingModel.getmFeedbackList();

				if(lQusList != null && lQusList.size()>0){
					for(int i=0;i<lQusList.size();i++){
						Feedback lQuestion = lQusList.get(i);

						if(lQuestion!=null){
							Cursor c2 = mDatabase.fetchSpecificFeedback(lQuestion.getQusId(), lTrainingID);

							if(c2==null)
							{
								if(mDatabase!=null){
									mDatabase.close();
								}
								return null;
							}
							int iAnswerText = c2.getColumnIndexOrThrow("Ans_Text");
							int iAnsId = c2.getColumnIndexOrThrow("Ans_Id");
							int iAnsType = c2.getColumnIndexOrThrow("AnsType");

							if (c2 != null && c2.moveToFirst()) {
								do {

									String lAnsText = c2.getString(iAnswerText);
									String lAnsId = c2.getString(iAnsId);
									String lAnsType = c2.getString(iAnsType);

									xmlSerializer.startTag("","Training");

									xmlSerializer.startTag("", "RID");
									xmlSerializer.text("");
									xmlSerializer.endTag("", "RID");
									
									xmlSerializer.startTag("", "TID");
									xmlSerializer.text(lTrainingID);
									xmlSerializer.endTag("", "TID");
									
									xmlSerializer.startTag("", "TITLE");
									xmlSerializer.text(mTrainingModel.getTitle());
									xmlSerializer.endTag("", "TITLE");
									
									xmlSerializer.startTag("", "QST_ID");
									xmlSerializer.text(lQuestion.getQusId());
									xmlSerializer.endTag("", "QST_ID");
									
									xmlSerializer.startTag("", "ANS_ID");
									xmlSerializer.text(lAnsId);
									xmlSerializer.endTag("", "ANS_ID");
									
									xmlSerializer.startTag("", "ANS_TEXT");
									xmlSerializer.text(lAnsText);
									xmlSerializer.endTag("", "ANS_TEXT");
									
									xmlSerializer.startTag("", "TYPE");
									xmlSerializer.text("Feedback");
									xmlSerializer.endTag("", "TYPE");
									
									xmlSerializer.endTag("","Training");

								} while (c2.moveToNext());
							}													
							c2.close();		
							mDatabase.close();
						}
					}
				}
				// Holds the whole buffer, question rows included, not only the feedback part.
				lXmlTemp = writer.toString();
			} catch (Exception e) {
			}
		}else{
			lXmlTemp="";
		}
		return lXmlTemp;
	}

	/**
	 * The progress dialog is built in the constructor, so the task must be created while the
	 * fragment is attached to an activity.
	 */
	private class AsynToSubmitTraining extends AsyncTask<String, Void, String>{

		ProgressDialog mDialog;

		public AsynToSubmitTraining(){
			mDialog = new ProgressDialog(getActivity());
		}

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

			String SOAP_ACTION = "";
			String WEB_SERVICE_URL = "https://panel.training-portal.example/service.asmx";
			String NAMESPACE = "http://tempuri.org/";
			String MethodName = "TrainingDataSave";
			String webResponse = "";

			// A task cancelled before it starts returns null and makes no network call.
			if(isCancelled()){
				webResponse=null;
			}else{
				try{

					// The SOAP action is the namespace followed directly by the method name.
					if (MethodName.length() > 0)
						SOAP_ACTION = NAMESPACE + MethodName;
					if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {
						SoapObject request = new SoapObject(NAMESPACE, MethodName);

						// The property names must match the parameters of the service method:
						// param[0] is the user id and param[1] the XML, as packed by SubmitXML.
						request.addProperty("LoginId", param[0]);
						request.addProperty("xmlString", param[1]);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

						envelope.bodyOut = request;

						// Makes ksoap2 encode the request in the form that .NET ASMX services
						// expect.
						envelope.dotNet = true;

						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(WEB_SERVICE_URL);

						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);
						// The reply is cast to SoapPrimitive. Any other type throws, the exception
						// is caught below, and webResponse stays an empty string.
						SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
						webResponse = response.toString();

						Log.d("xml", webResponse);

					}

				}catch (IOException ex) {	
					if (null != mDialog && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only for a non-null result.
			if(null!=result){
				if(mDialog!=null){
					if (mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
				}
			}
			// The fragment may have been detached while the request ran, so the method stops
			// before it uses the activity.
			if(getActivity() == null)
				return;
			if(!TextUtils.isEmpty(result)){
				// Success is a case-insensitive substring match, so a reply such as "Record Saved
				// Successfully" counts. Any other text shows the failure toast and keeps the local
				// data.
				if(result.toLowerCase().contains("record saved")){
					Toast.makeText(getActivity(),"Training saved.",60000).show();
					if(mDatabase==null){
						mDatabase=new DBHelperJLL(getActivity());
					}
					// Removes the training, its questions, options, feedbacks and feedback options
					// by training id, so the submitted training no longer exists locally.
					mDatabase.deleteTrainingfromDB(mTrainingModel.getTrainingId());
					mDatabase.deleteQuestionsfromDB(mTrainingModel.getTrainingId());
					mDatabase.deleteOptionsFromDB(mTrainingModel.getTrainingId());
					mDatabase.deleteFeedbacksfromDB(mTrainingModel.getTrainingId());
					mDatabase.deleteFeedbackOptionsfromDB(mTrainingModel.getTrainingId());
					openTrainingListing();
				}else
					Toast.makeText(getActivity(),"Oops, something went wrong!",60000).show();
			}else
				Toast.makeText(getActivity(),"Oops, something went wrong!",60000).show();
		}

	}

	/**
	 * The training list replaces this fragment without a back-stack entry, so Back does not return
	 * to the submitted questions. The cast requires the host activity to be Dashboard_Agent.
	 */
	private void openTrainingListing() {
		Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
		FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
		Tarining_Listing_Fragment fragobjdash = new Tarining_Listing_Fragment();
		fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
	}
}
