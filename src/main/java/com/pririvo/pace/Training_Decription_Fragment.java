/*
 * Shows one training picked from a list, then on a button press downloads its questions over SOAP,
 * stores them locally and moves to the question list. onCreateView reads the position and type
 * arguments, picks the matching static list on Tarining_Listing_Fragment and fills the views
 * through setdata, which also records mTrainingId. The click starts AsyncForTrainingXML, whose
 * background step calls the TrainingList service with that id and parses the reply; onPostExecute
 * then calls checkAndSetToDB. That method either opens QuestionListing_Fragment at once when the
 * training is already stored, or first writes the TrainingModel singleton's training, questions,
 * feedback items and options through setDataToDB.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.pririvo.pace.model.Feedback;
import com.pririvo.pace.model.Option;
import com.pririvo.pace.model.Question;
import com.pririvo.pace.model.TrainingListModel;
import com.pririvo.pace.model.TrainingModel;
import com.pririvo.pace.model.TrainingXMLParser;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 
 * This class will display description of training
 * 
 *
 */
public class Training_Decription_Fragment extends Fragment{
	/** Reference to this activity*/
	Dashboard_Agent mActivity;
	/** Member variable for View*/
	View mView;
	/** Member variable for ImageView of Training Image*/
	ImageView mTrainingIV;
	/** Member variable for TextView of Training title*/
	TextView mTrainingTitle;
	/** Member variable for TextView of Training Description*/
	TextView mTrainingDesc;
	/** Member variable for Button participat in Survey*/
	Button mViewBtn;
	/** Member variable for Activity and Acive Training listing*/
	String mTrainingType;
	/** Member variable for ArrayList of ArrayList<TrainingListModel>*/
	ArrayList<TrainingListModel> mTrainingModelList;	
	/** Member variable for TrainingListModel */
	TrainingListModel mTrainingModel;
	/** Member variable for position of selected Training*/
	int mPostion;
	/** Member variable for TrainingID of selected Training*/
	String mTrainingId;
	/** Member DB instance*/
	DBHelperJLL mDatabase;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		mView = inflater.inflate(R.layout.training_description_fragment, container, false);
		// instantiateViews must run right after inflation, since it looks the views up in mView
		// and setdata below writes into them.
		instantiateViews();
		if(getArguments() != null){
			// A missing "Position" gives 0 and a missing "Type" gives null; with no arguments at
			// all no model is chosen, so setdata leaves the layout's own text.
			mPostion = getArguments().getInt("Position");
			mTrainingType = getArguments().getString("Type");
		}
		
		if (mTrainingType != null) {
			// "Active" in any letter case picks the active list and any other non-null type picks
			// the history list. Both lists are static fields shared with the listing screen, so
			// they must still hold the data that screen showed when this fragment was opened.
			if(mTrainingType.equalsIgnoreCase("Active")) {				
				mTrainingModelList = Tarining_Listing_Fragment.mModelList;
			} 
			else {				
				mTrainingModelList = Tarining_Listing_Fragment.mHistoryModelList;
			}
			
			if(mTrainingModelList != null && mTrainingModelList.size() > 0) {				
				// The position indexes straight into the chosen list, so it must be below the
				// list's size; for example position 2 needs at least three entries.
				mTrainingModel = mTrainingModelList.get(mPostion);
			}
		}
		
		setdata();
		
		if(mViewBtn != null){
			mViewBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap starts a new task; doInBackground does not read the empty string
					// argument.
					new AsyncForTrainingXML().execute("");
				}
			});
			
		}
		// This will use for track screens in analytics
		handleScreenTrackingAnalytics();		
		return mView;
	}
	
	/**
	 * This method will be used for tracking screens in analytics
	 */
	private void handleScreenTrackingAnalytics() {
		 // Obtain the shared Tracker instance.
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();	
		// The screen name is sent every time the view is created, including when the user comes
		// back from the question list through the back stack.
		Tracker mTracker = lApp.getDefaultTracker();
	    mTracker.setScreenName("Training_Description_Fragment");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * This method will instantiate all views
	 */
	public void instantiateViews(){
		// All four ids must exist in training_description_fragment, because setdata calls methods
		// on these fields without null checks.
		mTrainingIV = (ImageView) mView.findViewById(R.id.trainingImage);
		mTrainingTitle = (TextView) mView.findViewById(R.id.trainingTitle);
		mTrainingDesc = (TextView) mView.findViewById(R.id.trainingDesc);
		mViewBtn = (Button) mView.findViewById(R.id.participateBtn);
	}
	
	/**
	 * This method will used for set data of views
	 */
	public void setdata(){
		
		String lImg = "";
		String lTitle = "";
		String lDesc = "";
		String lStatus = "";
	
		// Without a model all four strings stay empty, so every view below keeps the layout's
		// defaults and the image is hidden.
		if(mTrainingModel !=  null){
			lImg = mTrainingModel.getIMG();
			lTitle = mTrainingModel.getTITLE();
			lDesc = mTrainingModel.getDesc();
			lStatus = mTrainingModel.getParticipation_Status();
		}		
		
		if(mTrainingModel != null) {
			// mTrainingId is the state setdata hands to later steps: the SOAP request and the
			// local lookup both use it, and it stays null when no model was found.
			mTrainingId = mTrainingModel.getmTrainingId();
		}
		
		if(lTitle != null && lTitle.length() > 0) {
			mTrainingTitle.setText(lTitle);
		}
		
		if(lDesc != null && lDesc.length() > 0) {
			mTrainingDesc.setText(lDesc);
		}
		
		// A status of "submit" in any case sets the button to "View", any other non-empty status
		// gives "Let's Start", and an empty or null status keeps the layout's label.
		if(lStatus != null && lStatus.length() > 0){
			if(lStatus.equalsIgnoreCase("submit")){
				mViewBtn.setText("View");
			}else{
				mViewBtn.setText("Let's Start");
			}
		}
		
		// Picasso loads the image URL asynchronously into the ImageView; without a URL the view is
		// set to GONE so it takes no space.
		if(lImg != null && lImg.length() > 0) {
			Picasso.with(getActivity()).load(lImg).into(mTrainingIV);
			mTrainingIV.setVisibility(View.VISIBLE);
		} else {
			mTrainingIV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This class will be used for fetch data from server
	 */
	private class AsyncForTrainingXML extends AsyncTask<String, Void, String>{
		/** Progress loader*/
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		/**
		 * The dialog is built when the task object is created on the click, while the fragment is
		 * attached; touches outside it do not close it, so it stays up until the IOException path
		 * or onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			if(mDialog != null){
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... param) {
			
			String webResponse = "";
			// A null return means no request was made; onPostExecute treats it like an empty reply
			// and shows the error toast.
			if(isCancelled()) {
				webResponse = null;
				return webResponse;
			}
			
			try {
				JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();				
				
				if(lApp == null) {
					webResponse = null;
					return webResponse;
				}
				
				String SOAP_ACTION = "";			
				if("TrainingList".length() > 0){
					// The SOAP action is the service namespace followed by the method name,
					// matching the method named in the SoapObject below.
					SOAP_ACTION = "http://tempuri.org/" + "TrainingList";
				}

				if(SOAP_ACTION != "" && SOAP_ACTION.length() > 0){
					SoapObject request = new SoapObject(
							"http://tempuri.org/","TrainingList"); //input parm 

					// The service receives the user id from the application object, the id saved
					// by setdata and the fixed mode value "ListQuestion".
					request.addProperty("LoginId",lApp.UserId ); //input parm 
					request.addProperty("TrainingId",mTrainingId); //input parm 
					request.addProperty("Mode","ListQuestion"); //input parm
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);	 

					envelope.bodyOut = request;
					// dotNet = true makes ksoap2 serialize the request in the style an ASP.NET web
					// service expects, inside a SOAP 1.1 envelope.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.service.example/service.asmx");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope); //this statement is for connection

					// The reply is expected to be a single primitive value holding XML text; a
					// complex reply fails this cast, is caught below, and leaves webResponse as
					// the empty string.
					SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
					webResponse = response.toString(); //getting result

					// webResponse is assigned before parsing, so if the parser throws, the text
					// still reaches onPostExecute and the storage step runs anyway. The parser
					// object is not kept; setDataToDB later reads the TrainingModel singleton
					// instead.
					if(webResponse != null && webResponse.length() > 0){
						TrainingXMLParser lTrainingmlParser = new TrainingXMLParser(webResponse);
						lTrainingmlParser.parseDocument();
					}
					Log.d("xml", webResponse);

				}
			}catch (IOException ex) {
				// An I/O failure closes the dialog here and leaves webResponse as the empty
				// string, so onPostExecute shows the error toast. Other exceptions only print
				// their trace, and the dialog is then closed in onPostExecute because the empty
				// string is non-null.
				if(mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return webResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty string still closes the dialog and then shows the toast, because
			// TextUtils.isEmpty counts both null and empty as failure.
			if(result != null && mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
			// If the fragment was detached while the request ran, getActivity() is null and
			// nothing further is done.
			if(getActivity() == null)
				return;
			if(TextUtils.isEmpty(result)){
				Toast.makeText(getActivity(), "Oops, something went wrong!", Toast.LENGTH_LONG).show();
				return;
			}
			checkAndSetToDB();
		}
	}
	
	/**
	 * This method will insert data to db
	 */
	public void setDataToDB(){
		// The training comes from the shared TrainingModel singleton; when that is null nothing is
		// stored, but the question list is still opened at the end.
		TrainingModel lTraining = TrainingModel.getSingletonInstance();
		
		if(mDatabase == null)
			mDatabase = new DBHelperJLL(getActivity());
		
		if(lTraining != null){
			String lTrainingId = lTraining.getTrainingId(); 
			String lStatus = lTraining.getStatus();
			String lTitle = lTraining.getTitle();
			String lAllQues = lTraining.getQstMandatory();
			String lQusCount = lTraining.getQusCount();
			String lFeedbackCount = lTraining.getFeedbackCount();
		
			try {
				// Each insert sits in its own try block, so one failed row is logged and the
				// remaining questions, feedback and options are still attempted. The helper is
				// closed after every single insert.
				mDatabase.insertTraining(lTrainingId, lStatus, lTitle, lAllQues, lQusCount, lFeedbackCount);
				mDatabase.close();
			} catch (Exception e) {
				Log.d("ex at Training Insertion",e.getStackTrace().toString());
			}

			ArrayList<Question> lQuestionList = lTraining.getmQuestionList();
			ArrayList<Feedback> lFeedBackList = lTraining.getmFeedbackList();
			
			if(lQuestionList != null && lQuestionList.size() > 0) {
				for(int i = 0; i < lQuestionList.size(); i++) {
					Question lQuestion = lQuestionList.get(i);
					
					if(lQuestion != null){
						String lQusId = lQuestion.getQusId();
						String lAnsType = lQuestion.getQusType();
						String lQusText = lQuestion.getQusText();
						String lWeightage = lQuestion.getWeightage();
						String lOptedId = lQuestion.getOptedID();
						String lOptedText = lQuestion.getOptedText();
						
						ArrayList<Option> lOptionList = lQuestion.getOptionList();		
						
							try{
							if(mDatabase != null) {
								
								// When the training's participation status is "Submit" in any
								// case, questions are stored with the chosen option id and text;
								// for any other or empty status they are stored without answers.
								if(!TextUtils.isEmpty(lTraining.getParticipationStatus())){
									if(lTraining.getParticipationStatus().equalsIgnoreCase("Submit")){
										mDatabase.insertQuestionWithAns(lQusId, lAnsType, lQusText, lWeightage, lTrainingId,lOptedId,lOptedText);
										mDatabase.close();
									}else{
										mDatabase.insertQuestion(lQusId, lAnsType, lQusText, lWeightage, lTrainingId);
										mDatabase.close();
									}
								}else{
									mDatabase.insertQuestion(lQusId, lAnsType, lQusText, lWeightage, lTrainingId);
									mDatabase.close();
								}
							}						
							}catch(Exception e){
								Log.d("Ex at Question Insertion",e.getMessage());
							}
						
						// Each option row is stored with both its question id and the training id,
						// which links it to its parent question.
						if(lOptionList != null && lOptionList.size() > 0) {
							for(int j = 0; j < lOptionList.size(); j++) {
								Option lOption = lOptionList.get(j);
								
								if(lOption != null) {
									String lAns_Id = lOption.getAnsID();
									String lAns_Text = lOption.getAnsText();
									lOption.getRightAns();
									
									try{
									if(mDatabase != null) {
										mDatabase.insertOption(lAns_Id, lQusId, lAns_Text, lTrainingId);
										mDatabase.close();
									}							
									}catch(Exception e){
										Log.d("Ex at Option Insertion-",e.getMessage());
									}
									
								}								
							}
							
						}
					}
				}
			}
			
			// Feedback items follow the same status rule as questions but go through the feedback
			// insert methods, and their options through insertOptionfeedback.
			if(lFeedBackList != null && lFeedBackList.size() > 0) {
				for(int i = 0; i < lFeedBackList.size(); i++) {
					Feedback lFeedback = lFeedBackList.get(i);
					
					if(lFeedback != null){
						String lQusId = lFeedback.getQusId();
						String lAnsType = lFeedback.getQusType();
						String lQusText = lFeedback.getQusText();
						String lWeightage = lFeedback.getWeightage();
						String lOptedId = lFeedback.getOptedId();
						String lOptedText = lFeedback.getOptedText();
						
						ArrayList<Option> lOptionList = lFeedback.getOptionList();
						
						try{
							if(mDatabase != null) {
								
								if(!TextUtils.isEmpty(lTraining.getParticipationStatus())){
									if(lTraining.getParticipationStatus().equalsIgnoreCase("Submit")){
										mDatabase.insertFeedbackWithAns(lQusId, lAnsType, lQusText, lWeightage, lTrainingId,lOptedId,lOptedText);
										mDatabase.close();
									}else{
										mDatabase.insertFeedback(lQusId, lAnsType, lQusText, lWeightage, lTrainingId);
										mDatabase.close();
									}
								}else{
									mDatabase.insertFeedback(lQusId, lAnsType, lQusText, lWeightage, lTrainingId);
									mDatabase.close();
								}
							}	
						}catch(Exception e){
							Log.d("Ex at Question Insertion",e.getMessage());
						}
						
						if(lOptionList != null && lOptionList.size() > 0){
							for(int j = 0; j < lOptionList.size(); j++) {
								Option lOption = lOptionList.get(j);
								if(lOption != null) {
									String lAns_Id = lOption.getAnsID();
									String lAns_Text = lOption.getAnsText();
									lOption.getRightAns();
									
									try{
										if(mDatabase != null) {
											mDatabase.insertOptionfeedback(lAns_Id, lQusId, lAns_Text, lTrainingId);
											mDatabase.close();
										}							
										}catch(Exception e){
											Log.d("Ex at Option Feedback Insertion-",e.getMessage());
										}
									
								}								
							}
						}
					}
				}
			}
		}
		// The question list opens whether or not every insert succeeded.
		openQuestionsListFragment();
	}
	
	/**
	 * This method will be used for check into db first and then store give conditions
	 */
	private void checkAndSetToDB(){
		Boolean lIsTrainingPresent = false;
		
		if(mDatabase == null)
			mDatabase = new DBHelperJLL(getActivity());
		// Looking up mTrainingId in the local database decides between storing the downloaded data
		// and only navigating.
		Cursor lCursor = mDatabase.fetchSpecificTraining(mTrainingId);
		
		// A null cursor only closes the helper; nothing is stored and no screen is opened in that
		// case.
		if(lCursor == null){
			if(mDatabase != null)
				mDatabase.close();
		}else{			
			// getColumnIndexOrThrow throws IllegalArgumentException if the result has no
			// Training_Id column.
			int iTrainingId = lCursor.getColumnIndexOrThrow(
					"Training_Id");
			
			// Any row at all counts as present; for example a training stored on an earlier visit
			// is found here, so the new reply is not written and the stored rows are used.
			if(lCursor != null && lCursor.moveToFirst()){
				lCursor.getString(iTrainingId);
				lIsTrainingPresent = true;
			}			
			lCursor.close();
			mDatabase.close();
			
			if(!lIsTrainingPresent){
				setDataToDB();
			}else{
				openQuestionsListFragment();
			}
		}		
	}
	
	/**
	 * This method will used for open fragment of question list
	 */
	private void openQuestionsListFragment(){
		// The cast requires the host activity to be Dashboard_Agent. addToBackStack(null) lets
		// back navigation restore this description screen, and QuestionListing_Fragment is created
		// without arguments.
		Dashboard_Agent lActivity = (Dashboard_Agent)getActivity();
		FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
		Fragment fragobjdash = new QuestionListing_Fragment();
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
	}	
}
