/*
 * Shows one question of the training held by the shared TrainingModel singleton, at the index
 * passed in the "Position" argument, and builds one row per option into mBtnLayout. Options are
 * checkbox rows for "Multiple Choice" questions and single-select rows for any other type. The
 * user's picks are kept in mAnsId and mAnsText, and a previous answer is restored from DBHelperJLL
 * after the rows exist, because restoring finds the option views by tag. Before the previous, next
 * and home navigations, saveQues writes the answer unless the participation status is "submit". A
 * submitted training instead shows tick or cross icons beside the options.
 */
package com.pririvo.pace;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.pririvo.pace.model.Option;
import com.pririvo.pace.model.Question;
import com.pririvo.pace.model.TrainingModel;

import java.util.ArrayList;

public class Question_Fragment extends Fragment {
	/**
	 * Index into mQuestionList taken from the "Position" argument; while it stays -1 no question
	 * is loaded, and the previous and next handlers only save.
	 */
	int mPosition = -1;
	WebView mQuestionTV;
	Question mQuestion;
	ArrayList<Question> mQuestionList;
	
	ArrayList<Option> mOptionList;
	Option mOption;
	/**
	 * Question type; "Multiple Choice", compared case-insensitively, selects the checkbox rows,
	 * and every other value, including null, selects the single-select rows.
	 */
	String mAnsType;
	
	LinearLayout mBtnLayout, mPrevBtnLayout, mHomeBtnLayout, mNextBtnLayout;
	Button mPrevBtn, mNextBtn, mHomeBtn, mPrevImgBtn, mNextImgBtn, mHomeImgBtn;
	
	View mView;
	/**
	 * mAnsId and mAnsText start as "" so the first multiple-choice append builds on an empty
	 * string. For multiple choice they hold entries such as ",3 ,7 ", each a comma, a value and a
	 * space; for single choice they hold one bare id and text.
	 */
	String mQusId, mAnsId = "", mAnsText = "", mTrainingId;
	DBHelperJLL mDatabase;
	TrainingModel mTrainingModel;
	TextView mTrainingNameTV, mQuestionNo;
	
	String mParticipationStatus;
	
	/**
	 * mBtnId supplies view ids for single-select option views, starting at 4000 and rising by one
	 * per row.
	 */
	int id = 20000, mBtnId = 4000;
	
	ImageView mQuestionImg;

	String mQusImgURL;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The layout must be inflated before instantiateViews, which looks every view up inside
		// mView.
		mView = inflater.inflate(R.layout.question, container, false);
		instantiateViews();
		if (getArguments() != null) {
			mPosition = getArguments().getInt("Position");
		}
		mTrainingModel = TrainingModel.getSingletonInstance();
		if (mTrainingModel != null) {
			mParticipationStatus = mTrainingModel.getParticipationStatus();
			mTrainingId = mTrainingModel.getTrainingId();
			mTrainingNameTV.setText(mTrainingModel.getTitle());
			mQuestionList = mTrainingModel.getmQuestionList();
		}
		if (mQuestionList != null && mQuestionList.size() > 0) {
			// The counter shows one-based numbering: position 2 of a 5-question list reads
			// "Question No: 3/5".
			if (mPosition != -1) {
				mQuestion = mQuestionList.get(mPosition);
				mQusId = mQuestion.getQusId();
				mQuestionNo.setText("Question No: " + (mPosition + 1) + "/" + mQuestionList.size());
			}
		}
		
		if (mQuestion != null) {
			mAnsType = mQuestion.getQusType();
			// The question text is HTML and is rendered by the WebView rather than a TextView.
			mQuestionTV.loadData(mQuestion.getQusText(), "text/html; charset=utf-8", "utf-8");
			mQuestionTV.setBackgroundColor(Color.parseColor("#f2f2f2"));
			
			mQusImgURL = mQuestion.getQusImgPath();
			if (!TextUtils.isEmpty(mQusImgURL)) {
				Picasso.with(getActivity()).load(mQusImgURL).into(mQuestionImg);
				mQuestionImg.setVisibility(View.VISIBLE);
			}
			else {
				mQuestionImg.setVisibility(View.GONE);
				
			}
			mOptionList = mQuestion.getOptionList();
		}
		
		// Options are added before fetchFromDataBase runs, since restoring a saved answer finds
		// the option views with findViewWithTag.
		if (mOptionList != null && mOptionList.size() > 0) {
			for (int i = 0; i < mOptionList.size(); i++) {
				Option lOption = mOptionList.get(i);
				addOptiontoLayout(lOption);
			}
		}
		
		if (mQuestion != null) {
			fetchFromDataBase(mQuestion);
		}
		
		// The home, previous and next actions each have three triggers (the row layout, the text
		// button and the image button), and each trio calls the same handler.
		mHomeBtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openHome();
			}
		});
		
		mHomeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openHome();
			}
		});
		
		mHomeImgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openHome();
			}
		});
		
		mPrevBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPreviousQues();
			}
		});
		
		mPrevImgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPreviousQues();
			}
		});
		
		mPrevBtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPreviousQues();
			}
		});
		
		mNextBtnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openNextQuestion();
			}
		});
		
		mNextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openNextQuestion();
			}
		});
		
		mNextImgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openNextQuestion();
			}
		});
		
		// Tapping the question image opens it full size. This transaction is added to the back
		// stack and, unlike the navigation handlers, does not save the answer first.
		mQuestionImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				FullImg_Fragment fragobjdash = new FullImg_Fragment();
				Bundle args = new Bundle();
				args.putString("ImageURL", mQusImgURL);
				fragobjdash.setArguments(args);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
			}
		});
		
		handleScreenTrackingAnalytics();
		
		return mView;
	}
	
	/**
	 * Reports a screen view named "Question_Fragment" through the application's default analytics
	 * Tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		
		mTracker.setScreenName("Question_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Saves, then moves forward. With 5 questions, position 4 is the last, so 4 == 5 - 1 and the
	 * listing opens. Position 3 passes 3 <= 3, so a new fragment opens at position 4. The replace
	 * is not added to the back stack.
	 */
	private void openNextQuestion() {
		saveQues();
		
		// On the last question this path calls saveQues twice, the second time through openHome.
		// By then the leading comma is already gone, so the same values are written again.
		if (mPosition != -1 && mPosition == mQuestionList.size() - 1) {
			openHome();
		}
		else if (mPosition != -1 && mPosition <= mQuestionList.size() - 2) {
			mPosition++;
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Question_Fragment fragobjdash = new Question_Fragment();
			Bundle args = new Bundle();
			args.putInt("Position", mPosition);
			fragobjdash.setArguments(args);
			fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
		}
	}
	
	/**
	 * Saves, then moves back one question, or returns to the listing from position 0; -1 does
	 * nothing further.
	 */
	private void openPreviousQues() {
		saveQues();
		
		if (mPosition != -1 && mPosition == 0) {
			openHome();
		}
		else if (mPosition != -1) {
			mPosition--;
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Question_Fragment fragobjdash = new Question_Fragment();
			Bundle args = new Bundle();
			args.putInt("Position", mPosition);
			fragobjdash.setArguments(args);
			fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
		}
	}
	
	/**
	 * Saves, then replaces the container with the question listing, without adding to the back
	 * stack.
	 */
	private void openHome() {
		saveQues();
		
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		QuestionListing_Fragment fragobjdash = new QuestionListing_Fragment();
		fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
	}
	
	/**
	 * Writes nothing once the training's status equals "Submit" in any case, or when the status is
	 * empty. The status is read again from mTrainingModel here, not from the copy taken in
	 * onCreateView.
	 */
	private void saveQues() {
		if (TextUtils.isEmpty(mTrainingModel.getParticipationStatus()) == false) {
			if (!mTrainingModel.getParticipationStatus().equalsIgnoreCase("Submit")) {
				if (mDatabase == null) {
					mDatabase = new DBHelperJLL(getActivity());
				}
				
				// Strip the leading separator from the accumulated answers
				if (TextUtils.isEmpty(mAnsText) == false) {
					
					// For example, ",3 ,7 " becomes "3 ,7 " and ",Red ,Blue " becomes "Red ,Blue
					// ". A single-choice value with no comma is left as it is.
					if (mAnsText.contains(",")) {
						if (mAnsText.substring(0, 1).equals(",")) {
							mAnsText = mAnsText.substring(1, mAnsText.length());
						}
					}
				}
					
				if (TextUtils.isEmpty(mAnsId) == false) {
					
					if (mAnsId.contains(",")) {
						if (mAnsId.substring(0, 1).equals(",")) {
							mAnsId = mAnsId.substring(1, mAnsId.length());
						}
					}
				}					
				
				// The database is only called when at least one id is selected, so clearing every
				// choice makes no database call.
				if (mAnsId != null && mAnsId.length() > 0) {
					mDatabase.saveQuestion(mAnsText, mAnsId, mQusId, mTrainingId);
				}
			}
		}		
	}

	/**
	 * Binds the fields to views in the inflated layout; it needs mView to be set already.
	 */
	private void instantiateViews() {
		mQuestionTV = (WebView) mView.findViewById(R.id.questionTxt);
		mTrainingNameTV = (TextView) mView.findViewById(R.id.TrainingName);
		
		mBtnLayout = (LinearLayout) mView.findViewById(R.id.btLayout);
		mPrevBtnLayout = (LinearLayout) mView.findViewById(R.id.prevMenuLayout);
		mHomeBtnLayout = (LinearLayout) mView.findViewById(R.id.homeMenuLayout);
		mNextBtnLayout = (LinearLayout) mView.findViewById(R.id.nextMenuLayout);
		
		mPrevBtn = (Button) mView.findViewById(R.id.prevBtn);
		mPrevImgBtn = (Button) mView.findViewById(R.id.prevBtnImg);
		mNextBtn = (Button) mView.findViewById(R.id.nextBtn);
		mNextImgBtn = (Button) mView.findViewById(R.id.nextBtnImg);
		mHomeBtn = (Button) mView.findViewById(R.id.homeBtn);
		mHomeImgBtn = (Button) mView.findViewById(R.id.homeBtnImg);
		
		mQuestionImg = (ImageView) mView.findViewById(R.id.qusImg);
		mQuestionNo = (TextView) mView.findViewById(R.id.qusNo);
	}
	
	/**
	 * Builds one horizontal row for an option, holding the option view and a 100x100 result icon,
	 * and appends it to mBtnLayout.
	 */
	private void addOptiontoLayout(Option lOption) {
		if (lOption != null) {
			
			if (mAnsType != null && mAnsType.equalsIgnoreCase("Multiple Choice")) {
				// In the multiple-choice branch, an option with null text gets no row at all.
				if (lOption.getAnsText() != null) {
					LinearLayout lLinearLayout = new LinearLayout(getActivity());
					lLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams lLayoutPaams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lLayoutPaams.setMargins(0, 1, 0, 1);
					lLinearLayout.setLayoutParams(lLayoutPaams);
					lLinearLayout.setBackgroundResource(R.drawable.commentbg);
					
					CheckedTextView lOptionTxt = new CheckedTextView(getActivity());
					lOptionTxt.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
					// The view id is the answer id parsed as an int, so a non-numeric id throws
					// NumberFormatException here.
					lOptionTxt.setId(Integer.parseInt(lOption.getAnsID()));
					// The answer id string is also the tag, which fetchFromDataBase uses to find
					// and re-check this option.
					lOptionTxt.setTag(lOption.getAnsID());
					lOptionTxt.setText(lOption.getAnsText());
					lOptionTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.unchecked), null, null, null);
					lOptionTxt.setTextColor(Color.BLACK);
					lOptionTxt.setTextSize(12);
					lOptionTxt.setPadding(5, 5, 5, 5);
					
					if (mDatabase == null) {
						mDatabase = new DBHelperJLL(getActivity());
					}
					
					lOptionTxt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (TextUtils.isEmpty(mParticipationStatus) == false) {
								if (!mParticipationStatus.equalsIgnoreCase("submit")) {
									CheckedTextView lcTV = (CheckedTextView) v;
									// Unchecking removes the exact ",text " and ",id " entries.
									// For example, unchecking Blue turns ",Red ,Blue " into ",Red
									// ".
									if (lcTV.isChecked()) {
										lcTV.setChecked(false);
										lcTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.unchecked), null, null, null);
										if (mDatabase == null) {
											mDatabase = new DBHelperJLL(getActivity());
										}
										
										if (mAnsText != null && mAnsText.contains("," + lcTV.getText() + " ")) {
											mAnsText = mAnsText.replace("," + lcTV.getText() + " ", "");
										}
										
										if (mAnsId != null && mAnsId.contains("," + lcTV.getTag() + " ")) {
											mAnsId = mAnsId.replace("," + lcTV.getTag() + " ", "");
										}
									}
									else {
										lcTV.setChecked(true);
										lcTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
										if (mDatabase == null) {
											mDatabase = new DBHelperJLL(getActivity());
										}
										// Only mAnsText is tested for a duplicate, but mAnsId is
										// appended in the same step, so the two lists gain entries
										// in the same order.
										if (mAnsText != null && !mAnsText.contains("," + lcTV.getText() + " ")) {
											mAnsText = mAnsText + "," + lcTV.getText() + " ";
											mAnsId = mAnsId + "," + lcTV.getTag() + " ";
										}
									}
								}
							}
						}
					});
					
					lLinearLayout.addView(lOptionTxt);
					
					
					// The icon gets a green tick background, and fetchFromDataBase later shows,
					// swaps or hides it once right answers are known.
					LinearLayout.LayoutParams lLayoutPaams1 = new LayoutParams(100, 100);
					lLayoutPaams1.setMargins(0, 2, 0, 2);
					
					// The result icon is tagged with the answer id * 600 so it can be found later
					String lAnsId = lOption.getAnsID();
					int Id = 0;
					if (!TextUtils.isEmpty(lAnsId))
						Id = Integer.parseInt(lAnsId) * 600;
					
					ImageView lRightIV = new ImageView(getActivity());
					lRightIV.setLayoutParams(lLayoutPaams1);
					lRightIV.setBackgroundResource(R.drawable.tick_green);
					lRightIV.setTag(String.valueOf(Id));
					lLinearLayout.addView(lRightIV);
					
					mBtnLayout.addView(lLinearLayout);
					
					id++;
				}
			}
			else {
				// Single-select branch: a plain TextView option. Unlike the multiple-choice
				// branch, it has no null-text check.
				LinearLayout lLinearLayout = new LinearLayout(getActivity());
				lLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lLayoutPaams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lLayoutPaams.setMargins(0, 1, 0, 1);
				lLinearLayout.setLayoutParams(lLayoutPaams);
				
				LinearLayout.LayoutParams lDim1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
				lDim1.gravity = Gravity.CENTER;
				
				LinearLayout.LayoutParams lDim2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				lDim2.setMargins(2, 2, 2, 2);
				
				TextView lOptionTV = new TextView(getActivity());
				lOptionTV.setLayoutParams(lDim2);
				lOptionTV.setText(lOption.getAnsText());
				lOptionTV.setTag(lOption.getAnsID());
				lOptionTV.setId(mBtnId);
				lOptionTV.setBackgroundResource(R.drawable.option_bg);
				lOptionTV.setFocusable(false);
				lOptionTV.setFocusableInTouchMode(false);
				lOptionTV.setClickable(true);
				lOptionTV.setTextColor(Color.BLACK);
				lOptionTV.setTextSize(14);
				lOptionTV.setGravity(Gravity.CENTER);
				
				// Selecting an option replaces the whole answer. The selected view gets
				// option_selected, and every other option, found by its id tag, is reset to
				// option_bg.
				lOptionTV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mParticipationStatus) == false) {
							if (!mParticipationStatus.equalsIgnoreCase("submit")) {
								TextView lTV = (TextView) v;
								// Every option's tag is its answer id, so this branch runs unless
								// that id was null.
								if (lTV.getTag() != null) {
									mAnsId = lTV.getTag().toString();
									mAnsText = lTV.getText().toString();
									
									if (mQuestion != null) {
										ArrayList<Option> lOptionList = mQuestion.getOptionList();
										if (lOptionList != null) {
											for (int i = 0; i < lOptionList.size(); i++) {
												Option lOption = lOptionList.get(i);
												if (lOption != null) {
													if (lOption.getAnsID() != null && lTV.getTag() != null && lOption.getAnsID().equalsIgnoreCase(lTV.getTag().toString())) {
														lTV.setBackgroundResource(R.drawable.option_selected);
													}
													else {
														TextView lText = (TextView) mView.findViewWithTag(lOption.getAnsID());
														lText.setBackgroundResource(R.drawable.option_bg);
													}
												}
											}
										}
									}
								}
								else {
									// Reached only for an option with a null id. It clears the
									// answer and resets that option's background.
									if (mAnsId != null && lTV != null) {
										mAnsId = "";
										mAnsText = "";
										lTV.setBackgroundResource(R.drawable.option_bg);
									}
								}
							}
						}
					}
				});
				
				lLinearLayout.addView(lOptionTV);
				
				LinearLayout.LayoutParams lLayoutPaams1 = new LayoutParams(100, 100);
				lLayoutPaams1.setMargins(0, 2, 0, 2);
				
				String lAnsId = lOption.getAnsID();
				
				int Id = 0;
				
				// For example, answer id "7" gives icon tag "4200", the value fetchFromDataBase
				// recomputes to find this icon.
				if (!TextUtils.isEmpty(lAnsId))
					Id = Integer.parseInt(lAnsId) * 600;
				
				ImageView lRightIV = new ImageView(getActivity());
				lRightIV.setLayoutParams(lLayoutPaams1);
				lRightIV.setTag(String.valueOf(Id));
				
				lRightIV.setBackgroundResource(R.drawable.tick_green);
				
				lLinearLayout.addView(lRightIV);
				
				mBtnLayout.addView(lLinearLayout);
				
				
				mBtnId++;
			}
		}
		
	}
	
	/**
	 * Restores the stored answer for this question and training into the fields and views, then
	 * sets the result icons. Nothing is restored and no icon is touched when the helper returns a
	 * null cursor.
	 */
	private void fetchFromDataBase(Question lQuestion) {
		if (mDatabase == null) {
			mDatabase = new DBHelperJLL(getActivity());
		}
		
		if (lQuestion != null) {
			Cursor c2 = null;
			
			c2 = mDatabase.fetchSpecificQuestion(lQuestion.getQusId(), mTrainingId);
			
			if (c2 == null) {
				if (mDatabase != null) {
					mDatabase.close();
				}
			}
			else {
				// getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks one of
				// these columns.
				int iAnswerText = c2.getColumnIndexOrThrow("Ans_Text");
				int iAnsId = c2.getColumnIndexOrThrow("Ans_Id");
				int iAnsType = c2.getColumnIndexOrThrow("AnsType");
				
				// Each row overwrites mAnsText and mAnsId, so when several rows come back the last
				// one is what a later saveQues writes.
				if (c2 != null && c2.moveToFirst()) {
					do {
						
						String lAnsText = c2.getString(iAnswerText);
						String lAnsId = c2.getString(iAnsId);
						String lAnsType = c2.getString(iAnsType);
						
						if (lAnsType != null && lAnsType.equalsIgnoreCase("Multiple Choice")) {
							// The leading separator that saveQues stripped is put back, so each
							// entry matches the "," + value + " " form the click handler looks for.
							mAnsText = "," + lAnsText;
							mAnsId = "," + lAnsId;
							
							if (mAnsId != null && mAnsId.contains(",")) {
								// The stored ids look like "3 ,7 ", restored as ",3 ,7 ". Splitting
								// on "," gives "", "3 " and "7 ", and the trim below turns these
								// into the bare tags "3" and "7" set on the options.
								String[] lAns = mAnsId.split(",");
								if (lAns != null && lAns.length > 0) {
									for(int j = 0; j < lAns.length; j++) {
										String lQId = lAns[j];
										
										if (TextUtils.isEmpty(lQId) == false) {
											CheckedTextView lOptionTxt = (CheckedTextView) mBtnLayout.findViewWithTag(lQId.trim());
											if (lOptionTxt != null) {
												lOptionTxt.setChecked(true);
												lOptionTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checked), null, null, null);
											}
										}
									}
								}
							}
						}
						else {
							// A single-choice answer is stored as one bare id, which matches the
							// option's tag directly and is highlighted as selected.
							mAnsText = lAnsText;
							mAnsId = lAnsId;
							TextView lText = (TextView) mView.findViewWithTag(mAnsId);
							lText.setBackgroundResource(R.drawable.option_selected);
						}
					} while (c2.moveToNext());
				}
				// The cursor and helper are closed here, and the icon pass below needs neither.
				c2.close();
				mDatabase.close();
				
				// Only options with a non-empty right-answer value are touched; the others keep
				// the icon's default visibility. After submission, "yes" keeps the green tick and
				// any other value swaps in a cross. Before submission the icon is hidden.
				ArrayList<Option> lOptionList = lQuestion.getOptionList();
				
				if (lOptionList != null) {
					for (int i = 0; i < lOptionList.size(); i++) {
						Option lOption = lOptionList.get(i);
						if (lOption != null) {
							String lRightAns = lOption.getRightAns();
							if (!TextUtils.isEmpty(lRightAns)) {
								
								int lId = Integer.parseInt(lOption.getAnsID()) * 600;
								
								ImageView lIV = (ImageView) mView.findViewWithTag(String.valueOf(lId));
								if (lIV != null) {
									if (mParticipationStatus.equalsIgnoreCase("submit")) {
										if (lRightAns.equalsIgnoreCase("yes")) {
											lIV.setVisibility(View.VISIBLE);
										} else {
											lIV.setBackgroundResource(R.drawable.cross_wrong);
											lIV.setVisibility(View.VISIBLE);
										}
									}
									else {
										lIV.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
