/*
 * Shows one feedback question of the current training and records the user's answer to it.
 * onCreateView reads the question index from the "Position" argument and takes that question from
 * the TrainingModel singleton. It builds one answer view per option into btLayout according to the
 * question type, then restores any stored answer from DBHelperJLL so the views and the answer
 * fields match it. Clicks on option views update mAnsId and mAnsText. Each navigation action first
 * calls saveQues to write those fields, then swaps in a new instance of this fragment at the
 * neighbouring index or a listing fragment.
 */
package com.pririvo.pace;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.Feedback;
import com.pririvo.pace.model.Option;
import com.pririvo.pace.model.TrainingModel;

import java.util.ArrayList;

public class Feedback_Fragment extends Fragment{

	View mView;
	LinearLayout mBtnLayout,mPrevBtnLayout,mHomeBtnLayout,mNextBtnLayout;
	/**
	 * -1 marks that no "Position" argument was read; the question lookup and both navigation
	 * branches are skipped while it stays -1.
	 */
	int mPosition = -1;
	TextView mQuestionTV,mTrainingNameTV;
	Button mPrevBtn,mNextBtn,mHomeBtn,mPrevImgBtn,mNextImgBtn,mHomeImgBtn;
	
	TrainingModel mTrainingModel; 
	Feedback mFeedback;
	ArrayList<Option> mOptionList;
	ArrayList<Feedback> mFeedbackList;
	/**
	 * The answer fields start empty rather than null, so the multiple-choice handler can append
	 * with += and saveQues sees an empty string. For multiple choice each selected option adds one
	 * ",value " entry, e.g. choosing options 3 then 5 gives mAnsId ",3 ,5 ".
	 */
	String mAnsId = "",mAnsText = "",mTrainingId,mQusId,mAnsType;
	DBHelperJLL mDatabase;
	Option mOption;
	
	/**
	 * mBtnId supplies view ids for single-choice option views, one per option starting at 4000; id
	 * is advanced once per multiple-choice row.
	 */
	int id = 20000,mBtnId = 4000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView =inflater.inflate(R.layout.feedback, container, false);
		
		//Instantiating View Variables
		instantiateViews();
		//Reading Arguments Passed from Previous Fragments.
		if(getArguments() != null){
			// Bundle.getInt returns 0 when the key is absent, so an arguments bundle without
			// "Position" opens the first question.
			mPosition = getArguments().getInt("Position");
		}
		//Initialising Training Model and fetching Feedback Data
		mTrainingModel = TrainingModel.getSingletonInstance();
		if(mTrainingModel != null){
			mTrainingId = mTrainingModel.getTrainingId();
			mTrainingNameTV.setText(mTrainingModel.getTitle());
			mFeedbackList = mTrainingModel.getmFeedbackList();
		}
		//Fetching Question Data
		if(mFeedbackList != null && !mFeedbackList.isEmpty()){
			if(mPosition != -1){
				// mPosition must be a valid index into the feedback list; get throws for an index
				// at or beyond its size.
				mFeedback = mFeedbackList.get(mPosition);
				mQusId = mFeedback.getQusId();
			}
		}
		//Populating the data 
		if(mFeedback != null){

			mAnsType = mFeedback.getQusType();
			mQuestionTV.setText(mFeedback.getQusText());
			mOptionList = mFeedback.getOptionList();

		}
		
		if(mOptionList != null && !mOptionList.isEmpty()){
			
			// For Free-Text only the first option is passed on and the loop stops, so the question
			// gets at most one EditText; other types get one view per option. A Free-Text question
			// with an empty option list gets no input field at all.
			for(int i =0;i<mOptionList.size();i++){
				
				Option lOption =mOptionList.get(i);
				//For free Text Type
				if( mAnsType !=  null && "Free-Text".equalsIgnoreCase(mAnsType)){
					//add Text Edit Text Control
					addOptiontoLayout(lOption);
						
					break;
				}else{
					
					addOptiontoLayout(lOption);
				}
			}
		}	
		if(mFeedback != null){
		
			// Restoring must run after the option views exist, because it finds them by tag inside
			// the layout.
			fetchFromDataBase(mFeedback);
		
		}
		
		// Each action is wired to three views (the layout, the text button and the image button),
		// which share one handler.
		mHomeBtnLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openHome();
				
			}
		});
		
		mHomeBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openHome();
				
			}
		});
		
		mHomeImgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openHome();
				
			}
		});
		
		mPrevBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openPreviousQues();
				
			}
		});
		
		mPrevImgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openPreviousQues();
				
			}
		});
		
		mPrevBtnLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openPreviousQues();
				
			}
		});
		
		mNextBtnLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openNextQuestion();
				
			}
		});
		
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openNextQuestion();
				
			}
		});
		
		mNextImgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				openNextQuestion();
				
			}
		});
		
		//GA Universal Tracking
		handleScreenTrackingAnalytics();
		return mView;
	}
	
	/**
	 * Sends one screen-view hit per view creation through the application's default tracker.
	 */
	private void handleScreenTrackingAnalytics(){

	    JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Feedback_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Saves first, then moves on. With 3 questions: from index 1 a new fragment opens at index 2;
	 * from index 2, the last, the question listing opens through openHomeForSubmit.
	 */
	private void openNextQuestion(){
		saveQues();
		if(mPosition != -1 && mPosition == mFeedbackList.size()-1){
			openHomeForSubmit();
		}else if(mPosition != -1 && mPosition <= mFeedbackList.size()-2){
			mPosition += 1;
      		FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
			Feedback_Fragment fragobjdash =new Feedback_Fragment();
			
			Bundle args = new Bundle();
			args.putInt("Position",mPosition);
			fragobjdash.setArguments(args);
	        fragmentTransaction.replace(R.id.containerView,fragobjdash ).commit();
		}
	}
	
	/**
	 * Going back from index 0 leaves for the feedback listing; from any later index a new fragment
	 * opens one question earlier.
	 */
	private void openPreviousQues(){
		
		saveQues();
		if(mPosition != -1 && mPosition == 0){
			openHome();
		}else if(mPosition != -1){
			mPosition -= 1;
      		FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
			Feedback_Fragment fragobjdash =new Feedback_Fragment();
			
			Bundle args = new Bundle();
			args.putInt("Position",mPosition);
			fragobjdash.setArguments(args);
	        fragmentTransaction.replace(R.id.containerView,fragobjdash ).commit();
		}
		
	}
	
	private void openHome(){
		saveQues();
		FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
		FeedbackListing_Fragment fragobjdash =new FeedbackListing_Fragment();
		
		fragmentTransaction.replace(R.id.containerView,fragobjdash ).commit();
		
	}
	
	/**
	 * Its caller has already run saveQues, so the same answer is passed to saveFeedback a second
	 * time.
	 */
	private void openHomeForSubmit(){
		saveQues();
      		FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
		QuestionListing_Fragment fragobjdash =new QuestionListing_Fragment();
		fragmentTransaction.replace(R.id.containerView,fragobjdash ).commit();
		
	}
	
	private void saveQues(){
		
		// Answers are written only while the training has a non-empty participation status other
		// than "Submit" (compared ignoring case); otherwise navigation stores nothing.
		if(!TextUtils.isEmpty(mTrainingModel.getParticipationStatus()) && !mTrainingModel.getParticipationStatus().equalsIgnoreCase("Submit")){
			if(mDatabase == null){
				mDatabase = new DBHelperJLL(getActivity());
			}
			if(mAnsType != null && mAnsType.equalsIgnoreCase("Free-Text")){
				// The Free-Text answer is read from the EditText tagged "0" at save time rather
				// than tracked per keystroke, and its id is fixed to "0".
				EditText lET = (EditText)mView.findViewWithTag("0");
					if(lET != null && lET.getText()!= null){
						Log.d("Freetext = ",mAnsText);
						mAnsText = lET.getText().toString();
						mAnsId = "0";
					}
			}
		
				
				// Drops one leading comma left by the append pattern, e.g. ",Yes ,No " becomes
				// "Yes ,No ".
				if(!TextUtils.isEmpty(mAnsText) && mAnsText.contains(",")){
					if(mAnsText.substring(0, 1).equals(",")){
						mAnsText = mAnsText.substring(1,mAnsText.length());
					}
				}
			
				if(!TextUtils.isEmpty(mAnsId) && mAnsId.contains(",")){
					if(mAnsId.substring(0, 1).equals(",")){
						mAnsId = mAnsId.substring(1,mAnsId.length());
					}
				}
			
			// An empty mAnsId means nothing was chosen, so no row is written; Free-Text sets "0",
			// so its text is saved even when empty.
			if(mAnsId != null && mAnsId.length()>0){
				mDatabase.saveFeedback(mAnsText, mAnsId,mQusId,mTrainingId);
			}

		}

	}
	
	//Instantiating View Variable
	private void instantiateViews(){
		mQuestionTV = (TextView)mView.findViewById(R.id.questionTxt);
		mTrainingNameTV = (TextView)mView.findViewById(R.id.TrainingName);
		mBtnLayout = (LinearLayout)mView.findViewById(R.id.btLayout);
		
		mPrevBtnLayout = (LinearLayout)mView.findViewById(R.id.prevMenuLayout);
		mHomeBtnLayout = (LinearLayout)mView.findViewById(R.id.homeMenuLayout);
		mNextBtnLayout = (LinearLayout)mView.findViewById(R.id.nextMenuLayout);
		mPrevBtn = (Button)mView.findViewById(R.id.prevBtn);
		mPrevImgBtn = (Button)mView.findViewById(R.id.prevBtnImg);
		mNextBtn = (Button)mView.findViewById(R.id.nextBtn);
		mNextImgBtn = (Button)mView.findViewById(R.id.nextBtnImg);
		mHomeBtn = (Button)mView.findViewById(R.id.homeBtn);
		mHomeImgBtn = (Button)mView.findViewById(R.id.homeBtnImg);
	}
	
	/**
	 * Builds one option view into mBtnLayout. Any type other than "Multiple Choice" or "Free-Text"
	 * gets a single-choice button.
	 */
	private void addOptiontoLayout(Option lOption){
		
		if(lOption != null){
		
			if(mAnsType != null && mAnsType.equalsIgnoreCase("Multiple Choice")){
				
				if(lOption.getAnsText() != null){
					//For Multiple Choice type
					LinearLayout lLinearLayout = new LinearLayout(getActivity());
					lLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams lLayoutPaams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lLayoutPaams.setMargins(0, 1,0, 1);
					lLinearLayout.setLayoutParams(lLayoutPaams);
					lLinearLayout.setBackgroundResource(R.drawable.commentbg);
					
					CheckedTextView lOptionTxt = new CheckedTextView(getActivity());
					lOptionTxt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					// Integer.parseInt needs a numeric answer ID or throws NumberFormatException;
					// the same ID held as a string tag is what fetchFromDataBase looks up.
					lOptionTxt.setId(Integer.parseInt(lOption.getAnsID()));
					lOptionTxt.setTag(lOption.getAnsID());
					lOptionTxt.setText(lOption.getAnsText());
					lOptionTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.unchecked), null, null, null);
					lOptionTxt.setTextColor(Color.BLACK);
					lOptionTxt.setTextSize(12);
					lOptionTxt.setPadding(5, 5, 5, 5);
					if(mDatabase == null){
						mDatabase = new DBHelperJLL(getActivity());
					}
					lOptionTxt.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							CheckedTextView lcTV = (CheckedTextView)v;	
							// Unchecking removes every ",text " and ",tag " occurrence from the
							// answer strings; checking appends them.
							if(lcTV.isChecked()){
								lcTV.setChecked(false);
								lcTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.unchecked), null, null, null);
								if(mDatabase == null){
									mDatabase = new DBHelperJLL(getActivity());
								}
								if(mAnsText != null && mAnsText.contains(","+lcTV.getText()+" ")){
									mAnsText = mAnsText.replace(","+lcTV.getText()+" ", "");
								}
								if(mAnsId != null && mAnsId.contains(","+lcTV.getTag()+" ")){
									mAnsId = mAnsId.replace(","+lcTV.getTag()+" ", "");
								}
								
							}else{
								lcTV.setChecked(true);
								lcTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
								if(mDatabase == null){
									mDatabase = new DBHelperJLL(getActivity());
								}
								// Only the text is tested for duplicates, and the id is appended
								// under the same test, so both strings keep the same number of
								// entries.
								if(mAnsText != null && !mAnsText.contains(","+lcTV.getText()+" "))
								{
									mAnsText +=","+lcTV.getText()+" ";
									mAnsId +=","+lcTV.getTag()+" ";
								}
								
							}
						}
					});
					lLinearLayout.addView(lOptionTxt);
					mBtnLayout.addView(lLinearLayout);
					id++;
				}
				
			}else  if(mAnsType != null &&  "Free-Text".equalsIgnoreCase(mAnsType)){
				
			//For freetext Type add Edit text
			LinearLayout.LayoutParams lDim = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0);
			lDim.gravity = Gravity.CENTER;
			lDim.setMargins(2, 2, 2, 2);
			EditText lOptionTV = new EditText(getActivity());
			lOptionTV.setLayoutParams(lDim);
			// Tag "0" is the key saveQues and fetchFromDataBase use to find this field.
			lOptionTV.setTag("0");
			
			
			lOptionTV.setBackgroundResource(R.drawable.edittext_border);
			lOptionTV.setTextColor(Color.BLACK);
			lOptionTV.setTextSize(14);
			lOptionTV.setGravity(Gravity.TOP);
			lOptionTV.setLines(8);
			
			mBtnLayout.addView(lOptionTV);
			
		}else{
			
			//For true and false type
			LinearLayout.LayoutParams lDim = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0);
			lDim.gravity = Gravity.CENTER;
			lDim.setMargins(2, 2, 2, 2);
			
			TextView lOptionTV = new TextView(getActivity());
			lOptionTV.setLayoutParams(lDim);
			lOptionTV.setText(lOption.getAnsText());
			// The tag carries the answer ID. The click handler compares options by it, and
			// fetchFromDataBase uses it to find the stored choice.
			lOptionTV.setTag(lOption.getAnsID());
			
			lOptionTV.setId(mBtnId);
			lOptionTV.setBackgroundResource(R.drawable.option_bg);
			lOptionTV.setFocusable(false);
			lOptionTV.setFocusableInTouchMode(false);
			lOptionTV.setClickable(true);
			
			lOptionTV.setTextColor(Color.BLACK);
			lOptionTV.setTextSize(14);
			lOptionTV.setGravity(Gravity.CENTER);
			
			lOptionTV.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					TextView lTV = (TextView)v;
					// A click makes this option the single answer: its background turns selected,
					// and each other option, found by its ID tag, is reset.
					if(lTV.getTag() != null){						
						mAnsId = lTV.getTag().toString();
						mAnsText = lTV.getText().toString();
						
						if(mFeedback != null){
							ArrayList<Option> lOptionList = mFeedback.getOptionList();
							if(lOptionList != null){
								for(int i = 0; i < lOptionList.size();i++){
									Option lOption = lOptionList.get(i);
									if(lOption != null){
										if(lOption.getAnsID() != null && lTV.getTag()!= null && lOption.getAnsID().equalsIgnoreCase(lTV.getTag().toString())){
											
											lTV.setBackgroundResource(R.drawable.option_selected);
										}else{
											TextView lText = (TextView)mView.findViewWithTag(lOption.getAnsID());
											lText.setBackgroundResource(R.drawable.option_bg);
										}
									}
								}
							}
						}
					}else{
						// A null tag (an option with no ID) clears the answer instead.
						if(mAnsId != null && lTV != null){
							mAnsId = "";
							mAnsText = "";
							lTV.setBackgroundResource(R.drawable.option_bg);
						}
					}
					
					
				}
			});
			
			mBtnLayout.addView(lOptionTV);
			mBtnId++;
		}
	}
	}
	
	/**
	 * Reads the stored answer for this question and training and mirrors it into the views and the
	 * answer fields. If the cursor has several rows, the last one wins, because each row
	 * overwrites the fields.
	 */
	private void fetchFromDataBase(Feedback lQuestion){
		
		if(mDatabase == null){
			mDatabase = new DBHelperJLL(getActivity());
		}
		if(lQuestion != null){
			Cursor c2 = mDatabase.fetchSpecificFeedback(lQuestion.getQusId(), mTrainingId);
			if (c2 == null) 
			{
				if(mDatabase != null){
  				  mDatabase.close();
  				}
			}else {
				
				int iAnswerText = c2.getColumnIndexOrThrow("Ans_Text");
				int iAnsId = c2.getColumnIndexOrThrow("Ans_Id");
				int iAnsType = c2.getColumnIndexOrThrow("AnsType");
				
				// An empty cursor restores nothing and leaves the answer fields as they were.
				if(c2 != null && c2.moveToFirst()){
					
					do{
						String lAnsText = c2.getString(iAnswerText);
						String lAnsId = c2.getString(iAnsId);
						String lAnsType = c2.getString(iAnsType);
						if(lAnsType != null && lAnsType.equalsIgnoreCase("Multiple Choice")){
							// The leading comma that saveQues dropped is put back, so every entry
							// matches the "," + value + " " pattern of the click handler.
							mAnsText = "," + lAnsText;
							mAnsId = "," + lAnsId;
							if(mAnsId != null && mAnsId.contains(",")){
								// A restored ",A ,B " splits into "", "A " and "B ". Each part is
								// trimmed before the tag lookup, and the empty part from the leading
								// comma is skipped.
								String[] lAns = mAnsId.split(",");
								if(lAns != null && lAns.length>0){
									for(int j=0;j<lAns.length;j++){
										String lQId = lAns[j];
										if(!TextUtils.isEmpty(lQId)){
											CheckedTextView lOptionTxt = (CheckedTextView)mBtnLayout.findViewWithTag(lQId.trim());
												if(lOptionTxt != null){
													lOptionTxt.setChecked(true);
													lOptionTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
												}
										}
									}
								}
							}
							
						}else if(lAnsType != null && lAnsType.equalsIgnoreCase("Free-Text")){
							// The stored text goes into the field tagged "0", so the Free-Text
							// EditText must already exist.
							mAnsText = lAnsText;
							mAnsId = "0";
							EditText lTV = (EditText)mView.findViewWithTag(mAnsId);
							lTV.setText(lAnsText);
						}else{
							// Single choice: the stored ID is the tag of the option to highlight.
							mAnsText = lAnsText;
							mAnsId = lAnsId;
							TextView lTV = (TextView)mView.findViewWithTag(mAnsId);
							lTV.setBackgroundResource(R.drawable.option_selected);
						}
						

					}while(c2.moveToNext());
					
				}
				// always close the cursor
				c2.close();
                                 // The database is closed here as well; later saveQues calls reuse
                                 // this same mDatabase object, since it is no longer null.
                                 mDatabase.close();
				
			}
		}
	}
	
}
