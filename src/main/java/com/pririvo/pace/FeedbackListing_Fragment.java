/*
 * Shows the feedback entries of the current training in a list, and can send the stored answers
 * for that training to a SOAP web service. The training data comes from the TrainingModel
 * singleton. On submit, createXMLforSubmission reads each question's answer rows from DBHelperJLL
 * and writes them as XML. AsynToSubmitTraining then posts that XML with the user's login id. When
 * the reply contains "record saved", the task deletes every local table's rows for that training
 * id and replaces this fragment with the training listing. mTrainingModel and mDatabase are shared
 * by the view setup, the XML builder and the task, and mDatabase is created on first use.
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

public class FeedbackListing_Fragment extends Fragment{
	
	View mView;
	ListView mQuestionsListView;
	Button mSubmitBtn;
	Button mFeedbackBtn;
	TextView mHeaderTV;
	TrainingModel mTrainingModel;
	
	/**
	 * Created lazily by createXMLforSubmission or by the task's onPostExecute, whichever needs it
	 * first, and reused afterwards.
	 */
	DBHelperJLL mDatabase;
	
	public FeedbackListing_Fragment() {
    	
    }
	
	/**
	 * Binds the views and hides both buttons. It then fills the header and list from the training
	 * model and wires the submit click to XML building and the background upload.
	 */
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.questions_list, container, false);
		
		mQuestionsListView = (ListView)mView.findViewById(R.id.questionsList);
		mFeedbackBtn = (Button)mView.findViewById(R.id.feedbackBtn);
		mSubmitBtn = (Button)mView.findViewById(R.id.finalSubmitBtn);
		mHeaderTV = (TextView)mView.findViewById(R.id.header);
		
		mSubmitBtn.setVisibility(View.GONE);
		mFeedbackBtn.setVisibility(View.GONE);
		
		// If the singleton is null, the header keeps its layout text, no adapter is set and no
		// toast is shown.
		mTrainingModel = TrainingModel.getSingletonInstance(); //get model
		
		//prepare list to show
		if(mTrainingModel != null){
			
			if(!TextUtils.isEmpty(mTrainingModel.getTitle()))
				mHeaderTV.setText(mTrainingModel.getTitle());
			
			ArrayList<Feedback> lQuslist = mTrainingModel.getmFeedbackList();
			
			// A null or empty feedback list leaves the ListView without an adapter and only shows
			// a toast.
			if(lQuslist != null && lQuslist.size() > 0){
				// The adapter receives the training id as well as the list, so each row can be
				// tied to the current training.
				ArrayAdapter<Feedback> adapter = new FeedbackListArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mTrainingModel.getTrainingId(), lQuslist);
		        mQuestionsListView.setAdapter(adapter);
			}else
				Toast.makeText(getActivity(), "No Question Found", 600 * 1000).show();
		}
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String lUserId = "";
				String lXml = createXMLforSubmission();
				
				// The replacement runs only for non-empty XML that contains this exact declaration
				// text.
				if(!TextUtils.isEmpty(lXml) && lXml.contains("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>")){		 	
				   lXml = lXml.replaceFirst("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>", "  ");
				}
				

				// If the application object is null, the login id sent to the service stays the
				// empty string.
				JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
				if(lApp != null)
					lUserId = lApp.getUserIdStr();
				
				//call for synch
				if(Utility.isConnectingToInternet(getActivity())){
					// The order matters: doInBackground reads param[0] as LoginId and param[1] as
					// xmlString.
					String [] param = {lUserId, lXml};
					new AsynToSubmitTraining().execute(param);
				}
				
			}
			
		});
		
		handleScreenTrackingAnalytics();
		
		return mView;
	}

	
		/**
		 * Reports a screen view for this fragment through the application's default analytics
		 * tracker.
		 */
		private void handleScreenTrackingAnalytics(){
		    //Analytics_Tracking
	        JLLApplication lApp = (JLLApplication)getActivity().getApplication();
	        Tracker mTracker	 = lApp.getDefaultTracker();
	        mTracker.setScreenName("FeedbackListing_Fragment");
	        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	
	
	//AsynTask to submit training
	 private class AsynToSubmitTraining extends AsyncTask<String, Void,String> { 
		 	
		 /**
		  * Built when the task object is constructed, so the fragment must be attached to an
		  * activity at click time.
		  */
		 ProgressDialog mDialog = new ProgressDialog(getActivity());;
		 	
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
	        		
	        		String lWebResponse = ""; 
	        		
	        		// A cancelled task returns null, which skips the dialog dismissal in
	        		// onPostExecute.
	        		if (isCancelled()) {
	        			lWebResponse = null;
	        		}else{
	        		
		        		String SOAP_ACTION = "";  
		                
		                try { 
		                	
		                	// The condition tests a literal string, so it always passes and
		                	// SOAP_ACTION is always set before the request is built.
		                	if("TrainingDataSave".length() > 0)
		                		SOAP_ACTION = "http://tempuri.org/TrainingDataSave";
		                	
		                	if(SOAP_ACTION != "" && SOAP_ACTION.length() > 0){
		                		
			                    // The namespace and method name must match the service's
			                    // TrainingDataSave operation, and the two properties carry the
			                    // login id and XML.
			                    SoapObject request = new SoapObject("http://tempuri.org/", "TrainingDataSave");
		    					
			                   request.addProperty("LoginId", param[0]);
			                   request.addProperty("xmlString", param[1]);
			                            
			                   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			                   envelope.bodyOut = request;
			                   // The dotNet flag makes ksoap2 serialize the request in the form
			                   // expected by an ASP.NET .asmx service.
			                   envelope.dotNet = true;
			                   envelope.setOutputSoapObject(request);
		                       
		                       HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.example/service.asmx");
		                       androidHttpTransport.debug = true;
		                    
		                       androidHttpTransport.call(SOAP_ACTION, envelope);
		                       // A reply that is not a SoapPrimitive throws ClassCastException,
		                       // which the generic catch absorbs, leaving the result as "".
		                       SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
		                       lWebResponse = response.toString();
		                       Log.d("xml", lWebResponse);
		                        
		                	}
		                }catch (IOException ex) {
		                    
		                	// After an IOException the result stays "", so onPostExecute shows the
		                	// error toast with the dialog already dismissed.
		                	if (mDialog != null && mDialog.isShowing())
		                		mDialog.dismiss();
		                		
		                   ex.printStackTrace();
		                }catch (Exception e) {
		                    e.printStackTrace();
		                }
	        		}
	 
	            return lWebResponse;
	        }
	 
	        @Override
	        protected void onPostExecute(String result) {
	             
	            // The dialog is dismissed and released only for a non-null result, including the
	            // empty string left by a caught exception.
	            if(result != null){
	            	if (mDialog != null && mDialog.isShowing()){
	                	mDialog.dismiss();
	                	mDialog = null;
	                }
	            }
	            // If the fragment has been detached, nothing is shown and no local data is
	            // deleted.
	            if(getActivity() == null)
	            	return;
	            
	            // The match is case-insensitive and by substring, so a reply like "Record Saved
	            // successfully" counts as success, while "" does not.
	            if(!TextUtils.isEmpty(result) && result.toLowerCase().contains("record saved")){
	            	Toast.makeText(getActivity(), "Training saved.", 600 * 100).show();
	            	
	            	//delete training, questions, options and feedbacks
	            	if(mDatabase == null)
	            		mDatabase = new DBHelperJLL(getActivity());
									
	            		// All five deletes use the same training id, so the training, questions,
	            		// options, feedbacks and feedback options for it are removed together.
	            		mDatabase.deleteTrainingfromDB(mTrainingModel.getTrainingId());
	            	
	            		mDatabase.deleteQuestionsfromDB(mTrainingModel.getTrainingId());
												
	            		mDatabase.deleteOptionsFromDB(mTrainingModel.getTrainingId());
	            	
	            		mDatabase.deleteFeedbacksfromDB(mTrainingModel.getTrainingId());
   					
	            		mDatabase.deleteFeedbackOptionsfromDB(mTrainingModel.getTrainingId());
            	
            	//open Training listing
            	openTrainingListing();  
            	
	            }else
	            	Toast.makeText(getActivity(), "Oops, something went wrong!", 600 * 100).show();
	            
	        }
	    }
	
	 
	 /**
	  * Builds a TrainingData root holding one Training element per stored answer row. It returns
	  * "" if any exception is thrown, and also when a question's cursor is null. The caller still
	  * submits that empty string.
	  */
	 private String createXMLforSubmission()
		{
			String lXmlString = "";
			
			try{
		        XmlSerializer xmlSerializer = Xml.newSerializer();
		        
		        StringWriter writer = new StringWriter();
		        xmlSerializer.setOutput(writer);
		        
		      
		        xmlSerializer.startTag("", "TrainingData");
		        
		        if(mDatabase == null)
		        	mDatabase = new DBHelperJLL(getActivity());
		        
		        // With a null model, the result is just an empty TrainingData element.
		        if(mTrainingModel != null){
		        	
		        	String lTrainingID = mTrainingModel.getTrainingId();
		        	
		        	ArrayList<Question> lQusList = mTrainingModel.getmQuestionList();
		        	
		        	if(lQusList != null && lQusList.size() > 0){
		        		
		        		for(int i = 0; i < lQusList.size(); i++){
		        			
		        			Question lQuestion = lQusList.get(i);
		        			
		        			if(lQuestion != null){
		        				
		        				
		        				Cursor c2 = mDatabase.fetchSpecificQuestion(lQuestion.getQusId(), lTrainingID);
		        								
		        				//no answers available, nothing to submit
		        				if(c2 == null){
		        					// The early return discards any Training elements already
		        					// written for earlier questions.
		        					if(mDatabase != null)
		        						mDatabase.close();
		        					return "";
		        				}
		        					
		        					///create xml here.
		        					int iAnswerText = c2.getColumnIndexOrThrow("Ans_Text");
		        		            // A missing column makes getColumnIndexOrThrow throw, which
		        		            // the outer catch turns into an empty result.
		        		            int iAnsId = c2.getColumnIndexOrThrow("Ans_Id");
		        		            int iAnsType =  c2.getColumnIndexOrThrow("AnsType");
		        					
		        					if (c2 != null && c2.moveToFirst()) { 
		        						
		        						 do{
		        							 	String lAnsText = c2.getString(iAnswerText);
			        				        	String lAnsId = c2.getString(iAnsId);
			        				        	c2.getString(iAnsType);
			        				        	
			        				        	// Each answer row becomes one Training element with
			        				        	// an empty RID, the training id, title, question id,
			        				        	// answer id, answer text and the fixed TYPE
			        				        	// "Question". For example, two questions with three
			        				        	// and one answers give four Training elements.
			        				        	xmlSerializer.startTag("", "Training");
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
				        				        
			        				        xmlSerializer.endTag("", "Training");
			        				        
			        				        Log.d("Login", "xml:"+writer.toString());
		        						 }while(c2.moveToNext()); 
		        					}
		        					
		        					// The cursor and the database helper are closed after each
		        					// question is processed, not once at the end.
		        					c2.close();
		        		            mDatabase.close();
				 
		        			}
		        		}
		        	}
		 
		        		
		        }
		        
		        xmlSerializer.endTag("", "TrainingData");
		        // endDocument closes any open tags and flushes the serializer, so the writer holds
		        // the complete text read on the next line.
		        xmlSerializer.endDocument();
		       
		       lXmlString = writer.toString();
		        
		        
		        
			}catch(Exception e){
				
			}
			
			return lXmlString;
		}
	 
	 /**
	  * Assumes the host activity is Dashboard_Agent and swaps containerView to the training
	  * listing. No back-stack entry is added, so Back does not return to this screen.
	  */
	 private void openTrainingListing()
		{
			Dashboard_Agent lActivity = (Dashboard_Agent)getActivity();
			FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
			Fragment fragobjdash = new Tarining_Listing_Fragment();
			fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
		}
	
	
	
	
}
