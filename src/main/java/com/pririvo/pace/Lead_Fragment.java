/*
 * Drives the lead screen: it loads a lead's contact details and the choice lists for action,
 * project and failure reason from a SOAP service, lets the user pick an action, dates, comments
 * and per-type documents, and then logs the activity. onCreateView looks up the views and wires
 * every listener. When a connection is available it also starts four AsyncTasks, whose
 * onPostExecute methods fill the spinners and text views. Attachments live in uriList as
 * "path~type~filename" strings, mirrored in the static Constants.sUriList together with the chosen
 * action, date, document type and photo path, so onCreateView and onActivityResult can restore
 * them. Saving runs saveLead, then valiDationCheck, then saveLogActivity, which either uploads
 * closure documents and posts the log or hands everything to saveInOfflineMode.
 */
package com.pririvo.pace;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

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

public class Lead_Fragment extends Fragment
 {
	
	/**
	 * Root view inflated in onCreateView; instantiateView finds every widget inside it, so it must
	 * be assigned before any lookup.
	 */
	View mView;
	/**
	 * mLeadId and mMode come from the fragment arguments; mMode equal to "Search" decides which
	 * screen follows a successful save. The lowercase fields hold the lead details read by
	 * parseAndSetDetails and reused by setValues.
	 */
	String mLeadId,mMode,mUserId,mUserName, mEmailStr, mleadSource, mbudget, mconfig, mlocation, mproject,mName;
	/**
	 * Each array keeps a placeholder at index 0 ("Action Taken", "Next Action", "Select Project",
	 * "Select Reason"); Return element i of the server reply fills index i + 1.
	 */
	String[] mActivityList, mNextActivityList, mProjectArrSpinner, mReasonArrSpinner;
	/**
	 * Map the text shown in a spinner to the server id sent on save. A duplicate name from the
	 * server overwrites the earlier entry, so the last id wins.
	 */
	HashMap<String, String> mActivityListHashMap, mProjectHashMap, mReasonHashMap;
	/**
	 * Set in onAttach; used as the Context for dialogs, toasts, system services and fragment
	 * transactions.
	 */
	Dashboard_Agent mDashboard;
	/**
	 * Passed to File.createTempFile, so a photo is named "IMG_" + yyyyMMdd_HHmmss + "_" + a random
	 * part + ".jpg".
	 */
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	// #################### Variable declaration ###########################
	
	Spinner mActionTakenSpinner, mNextActionTakenSpinner, mProjectSpinner, mReasonSpinner;
	RelativeLayout mNextActivityLayout, mActionTakenLayout,  mProjectSpinnerLayout, mReasonSpinnerLayout;
	LinearLayout mUploadDocLayout, mPaymentProofLayout, mPaymentLayout, mPaymentBtnLayout, mConfirmationProofLayout, mConfirmationBtnLayout, mConfirmationLayout,
			mBookingProofLayout, mBookingLayout, mBookingBtnLayout, mOtherProofLayout, mOtherLayout, mOtherBtnLayout;
	EditText mActivityDate, mNextActivityDate,mAdditionalComments;
	TextView mMobNoTV, mLeadNameTV,mEmailTV, mLeadSourceTV, mBudgetTV, mConfigurationTV,mLocationTV, mProjectTV;
	/**
	 * mActivityId keeps the server id of the chosen action so AsyncForSaveLogActivity can pick its
	 * success message; mPreviousDate is today minus seven days, as formatted in saveLead.
	 */
	String mActivityId,mDateAction, mPreviousDate, mProfile;
	Button mSaveBtn, mPaymentGallery, mPaymentCamera, mBtnGallery, mBtnCamera, mBookingGallery, mBookingCamera,mConfirmationGallery,
	mConfirmationCamera,mOtherGallery,mOtherCamera;
	ImageView mPaymentIV,mBookingIV,mConfirmationIV,mOthersIV;
	Calendar myCalendar;
	Date mSelectedDate;
	LinearLayout mShowHideLayout, mPaymentImgLayout, mConfirmationImgLayout, mBookingImgLayout, mOthersImgLayout,mEmailLayout;
	TextView mEmpName;
	/**
	 * Read only by setValues, which reselects spinners and refills texts from them.
	 */
	String mobileNo, mUserActivity, mUserNextActivity, 
	mProjectSelected, mReasonSelected, mUserActivityDate, mUserNextActivityDate,mTypeOfDoc;
	ImageView mLogo;
	CheckBox mSameMonthCB;
	// ############### Used for camera open and image upload ###################
	String selectedImagePath, mCurrentPhotoPath;
	/**
	 * Each entry is "path~type~filename", for example "/storage/a/b.jpg~payment~b.jpg"; addLayout
	 * and postDocument split it on "~".
	 */
	ArrayList<String> uriList;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
	 * (1) from a camera shot (2).
	 */
	int RESULT_LOAD_IMG = 1, RESULT_CAMERA_IMG = 2;
	/**
	 * Chosen in onCreateView by SDK level; getAlbumDir asks it where photos go.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	FileInputStream fileInputStream = null;
	/**
	 * Created lazily in saveInOfflineMode and closed again after each offline save.
	 */
	DBHelperJLL mDataBase = null;
	/**
	 * Registered for call-state changes in onCreateView and unregistered in onDestroyView.
	 */
	PhoneCallListener mPhoneListener;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the soft keyboard; it needs getView(), which is only available once onCreateView
		// has returned the inflated view.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate View for this fragment
		mView = inflater.inflate(R.layout.lead_fragment, container, false);
		// Must run straight after inflation, because every listener set up below dereferences the
		// widgets it looks up.
		instantiateView();

		mBitmap_hash = new HashMap<String, String>();

		// Picks the album-directory factory by platform level; only getAlbumDir uses it, when a
		// photo file is created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
		
		// Arguments are optional; without them mLeadId and mMode stay null, and the detail request
		// and the save carry a null lead id.
		if(getArguments()!=null)
		{
			mLeadId = getArguments().getString("LeadId");
			mMode = getArguments().getString("Mode");
		}
		
		
		// Logged in user details
		JLLApplication lApp = (JLLApplication) mDashboard.getApplicationContext();
		// mUserId becomes the first parameter of every server request made from this screen.
		if (lApp != null) 
		{
			mUserId = lApp.getUserIdStr();
			mUserName = lApp.getUserName();
		}
		
		if (mUserName != null && mUserName.length()>0) 
		{
			mEmpName.setText(mUserName);
		}
		
				
		// Camera buttons store the document type, the selected action and the activity date in
		// static Constants before leaving. onActivityResult tags the photo with
		// Constants.sDocType, not mTypeOfDoc, and restores the spinner and date from these fields.
		mPaymentCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "Payment";
				Constants.sDocType = "Payment";
				
				if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem()!=null) 
				{
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				
				if (mActivityDate != null && mActivityDate.getText()!=null
						&& mActivityDate.getText().toString().length()>0) 
				{
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}
				
				openCamera();
				
			}
		});

		// Gallery buttons only set mTypeOfDoc, because the gallery branch of onActivityResult
		// reads that field directly.
		mPaymentGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "Payment";
				openGallery();
			}
		});
		
		// Same pattern as the payment camera button, tagging the shot as "confirmation".
		mConfirmationCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "confirmation";
				Constants.sDocType = "confirmation";
				
				if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem()!=null) 
				{
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				
				if (mActivityDate != null && mActivityDate.getText()!=null
						&& mActivityDate.getText().toString().length()>0) 
				{
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}
				
				openCamera();
			}
		});


		mConfirmationGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "confirmation";
				openGallery();
			}
		});
		
		
		// Same pattern, tagging the shot as "booking".
		mBookingCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "booking";
				Constants.sDocType = "booking";
				
				if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem()!=null) 
				{
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				
				if (mActivityDate != null && mActivityDate.getText()!=null
						&& mActivityDate.getText().toString().length()>0) 
				{
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}
				
				
				openCamera();
			}
		});


		mBookingGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "booking";
				openGallery();
			}
		});
		
		// Same pattern, tagging the shot as "other".
		mOtherCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "other";
				Constants.sDocType = "other";
				
				if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem()!=null) 
				{
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				
				if (mActivityDate != null && mActivityDate.getText()!=null
						&& mActivityDate.getText().toString().length()>0) 
				{
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}
				
				openCamera();
			}
		});


		mOtherGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTypeOfDoc = "other";
				openGallery();
			}
		});
		
		
		// myCalendar starts at now and keeps the last picked day, because the date listener writes
		// into it, so the Activity Date picker reopens on the previous choice.
		myCalendar = Calendar.getInstance();
		mActivityDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(mDashboard, date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		mLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDashboard();
			}
		});

		// Unlike the Activity Date picker, this one always opens on today and is fed back through
		// dateVal.
		mNextActivityDate.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog lDatePickerDialog= new DatePickerDialog(mDashboard, dateVal, yy, mm, dd);
				// The minimum is one second before now, so earlier days are disabled while today
				// stays selectable.
				lDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000); 
				lDatePickerDialog.show();
			}
		});
	
		if (mSaveBtn != null) 
		{
			mSaveBtn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// A "Closure" can only be saved with at least one attachment in
					// Constants.sUriList, the static copy, not the local list; every other action
					// goes straight to saveLead.
					if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem()!=null
							&& mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) 
					{
						uriList = Constants.sUriList;
						if (uriList != null && uriList.size()!=0) 
						{
							System.out.println("in on btn click");
							saveLead();
						}
						else
						{
							Toast.makeText(mDashboard, "Please upload any one document to close this lead.",
									40000).show();
						}
					}
					else
					{
						saveLead();
					}
				}
			});
		}
		
		if (mActionTakenSpinner != null) 
		{
			// Three checks run in order, and later ones override earlier visibility. For "site
			// visit", the first else shows next activity, project and reason, the second keeps
			// project visible, and the third hides reason. For "Lead Failed/Abort", the second
			// hides project and the third shows reason and hides next activity. Any item other
			// than Closure, the placeholder included, clears the static camera state and the
			// attachment list.
			mActionTakenSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
			{
				
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
				{
				
					if (mActionTakenSpinner.getSelectedItem()!= null &&
							mActionTakenSpinner.getSelectedItem().toString().
							equalsIgnoreCase("Closure")) 
					{
						// Closure shows the four document sections and hides the next-activity,
						// project and reason rows.
						mUploadDocLayout.setVisibility(View.VISIBLE);
						mPaymentProofLayout.setVisibility(View.VISIBLE);
						mBookingProofLayout.setVisibility(View.VISIBLE);
						mConfirmationProofLayout.setVisibility(View.VISIBLE);
						mOtherProofLayout.setVisibility(View.VISIBLE);
						mNextActivityLayout.setVisibility(View.GONE);
						mNextActivityDate.setVisibility(View.GONE);
						mProjectSpinnerLayout.setVisibility(View.GONE);
						mReasonSpinnerLayout.setVisibility(View.GONE);
					}
					else
					{
						mUploadDocLayout.setVisibility(View.GONE);
						mPaymentProofLayout.setVisibility(View.GONE);
						mBookingProofLayout.setVisibility(View.GONE);
						mConfirmationProofLayout.setVisibility(View.GONE);
						mOtherProofLayout.setVisibility(View.GONE);
						mNextActivityLayout.setVisibility(View.VISIBLE);
						mNextActivityDate.setVisibility(View.VISIBLE);
						mProjectSpinnerLayout.setVisibility(View.VISIBLE);
						mReasonSpinnerLayout.setVisibility(View.VISIBLE);
						Constants.sCurrentPhotoPath = null;
						Constants.sUserActivity = null;
						Constants.sUserActivityDate = null;
						Constants.sUriList = null;
						uriList = null;
					}
						
					
					// The project row is only kept for "site visit" or "final Negotiation";
					// Closure falls through both branches, so its earlier hiding stands.
					if (mActionTakenSpinner.getSelectedItem()!= null && (
							mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("site visit")
							||
							mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation"))) 
					{
						Constants.sCurrentPhotoPath = null;
						Constants.sUserActivity = null;
						Constants.sUserActivityDate = null;
						Constants.sUriList = null;
						uriList = null;
						mProjectSpinnerLayout.setVisibility(View.VISIBLE);
					}
					else if (mActionTakenSpinner.getSelectedItem()!= null &&
							!mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) 
					{
						mProjectSpinnerLayout.setVisibility(View.GONE);
						Constants.sCurrentPhotoPath = null;
						Constants.sUserActivity = null;
						Constants.sUserActivityDate = null;
						Constants.sUriList = null;
						uriList = null;
					}
					
					// "Lead Failed/Abort" needs a reason and no follow-up, so it shows the reason
					// row and hides next activity and project; other non-Closure actions get the
					// reverse.
					if (mActionTakenSpinner.getSelectedItem()!= null &&
							mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) 
					{
						mReasonSpinnerLayout.setVisibility(View.VISIBLE);
						mNextActivityLayout.setVisibility(View.GONE);
						mNextActivityDate.setVisibility(View.GONE);
						mProjectSpinnerLayout.setVisibility(View.GONE);
						Constants.sCurrentPhotoPath = null;
						Constants.sUserActivity = null;
						Constants.sUserActivityDate = null;
						Constants.sUriList = null;
						uriList = null;
					}
					else if (mActionTakenSpinner.getSelectedItem()!= null &&
							!mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) 
					{
						mReasonSpinnerLayout.setVisibility(View.GONE);
						mNextActivityLayout.setVisibility(View.VISIBLE);
						mNextActivityDate.setVisibility(View.VISIBLE);
						Constants.sCurrentPhotoPath = null;
						Constants.sUserActivity = null;
						Constants.sUserActivityDate = null;
						Constants.sUriList = null;
						uriList = null;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}
		
		if (mNextActionTakenSpinner != null) 
		{
			// The next-action spinner only toggles the project and reason rows; unlike the action
			// spinner, it never clears attachments or static state.
			mNextActionTakenSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
			{
				
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
				{
					if (mNextActionTakenSpinner.getSelectedItem()!= null &&
							(mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("site visit")
							||
							mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation"))) 
					{
						mProjectSpinnerLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						mProjectSpinnerLayout.setVisibility(View.GONE);
					}
					
					if (mNextActionTakenSpinner.getSelectedItem()!= null &&
							mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) 
					{
						mReasonSpinnerLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						mReasonSpinnerLayout.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}
		
		// Tapping a document header toggles its camera/gallery button row; the same toggle follows
		// for confirmation, booking and other.
		mPaymentProofLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mPaymentBtnLayout.getVisibility() == View.GONE)
				{
					mPaymentBtnLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mPaymentBtnLayout.setVisibility(View.GONE);
				}
			}
		});
		
		mConfirmationProofLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mConfirmationBtnLayout.getVisibility() == View.GONE)
				{
					mConfirmationBtnLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mConfirmationBtnLayout.setVisibility(View.GONE);
				}
			}
		});
		
		
		mBookingProofLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mBookingBtnLayout.getVisibility() == View.GONE)
				{
					mBookingBtnLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mBookingBtnLayout.setVisibility(View.GONE);
				}
			}
		});
		
		mOtherProofLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mOtherBtnLayout.getVisibility() == View.GONE)
				{
					mOtherBtnLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mOtherBtnLayout.setVisibility(View.GONE);
				}
			}
		});
		


		// Only runs with a connection; offline, the spinners get no adapters, and saveLogActivity
		// falls back to its "-1" and "0" defaults. Each task owns a progress dialog and fills its
		// own fields in onPostExecute.
		if (Utility.isConnectingToInternet(mDashboard)) 
		{
			String[] param = new String[2];
			param[0] = mUserId;
			param[1] = "activitytype";
			AsyncForLeadActivity lAsyncForLeadActivity = (Lead_Fragment.this).new AsyncForLeadActivity();
			lAsyncForLeadActivity.execute(param);

			String[] param1 = new String[3];
			param1[0] = mUserId;
			param1[1] = mLeadId;
			// "LEAD" is sent as the Mode of the LeadDetail request, with mLeadId as its ID.
			param1[2] = "LEAD";
			AsyncForLeadDetail lAsyncForLeadDetail = (Lead_Fragment.this).new AsyncForLeadDetail();
			lAsyncForLeadDetail.execute(param1);
			
			String[] param2 = new String[2];
			param2[0] = mUserId;
			param2[1] = "project";
			AsyncForProject lAsyncForProject = (Lead_Fragment.this).new AsyncForProject();
			lAsyncForProject.execute(param2);
			
			String[] param3 = new String[2];
			param3[0] = mUserId;
			param3[1] = "leadfailreason";
			AsyncForReason lAsyncForReason = (Lead_Fragment.this).new AsyncForReason();
			lAsyncForReason.execute(param3);

		}
		
		// Restores the activity date saved by a camera button before the camera opened.
		if (Constants.sUserActivityDate != null && mActivityDate != null) 
		{
			mActivityDate.setText(Constants.sUserActivityDate);
		}
		// Rebuilds the visible state from the static copies, marking each document type that
		// already has an attachment by showing its icon and collapsing its buttons.
		selectedImagePath = Constants.sPath;
		uriList = Constants.sUriList;
		
		 Boolean isAvailable= false;
		
		if (uriList != null && uriList.size()>0) {
			for (int i = 0; i < uriList.size(); i++)
			{
				String lURL = uriList.get(i);
				// An entry without "~" keeps mTypeOfDoc from the previous entry or click, so it
				// marks that type again.
				if (lURL != null && lURL.contains("~")) {
					String[] str = lURL.split("~");
					// Needs at least "path~type"; with only one part the type is cleared and the
					// entry marks nothing.
					if (str !=null && str.length >= 2) {
						mTypeOfDoc = str[1];
					}
					else
					{
						mTypeOfDoc = "";
					}
					
				}
				
				if (mTypeOfDoc!=null && mTypeOfDoc.length()>0) 
				{
					if (mTypeOfDoc.equalsIgnoreCase("payment")) 
					{
						mPaymentIV.setVisibility(View.VISIBLE);
						mPaymentBtnLayout.setVisibility(View.GONE);
					}
					else if(mTypeOfDoc.equalsIgnoreCase("confirmation"))
					{
						mConfirmationIV.setVisibility(View.VISIBLE);
						mConfirmationBtnLayout.setVisibility(View.GONE);
					}
					else if (mTypeOfDoc.equalsIgnoreCase("booking")) 
					{
						mBookingIV.setVisibility(View.VISIBLE);
						mBookingBtnLayout.setVisibility(View.GONE);
					}
					else if (mTypeOfDoc.equalsIgnoreCase("other")) 
					{
						mOthersIV.setVisibility(View.VISIBLE);
						mOtherBtnLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		
		mPhoneListener = new PhoneCallListener();
		TelephonyManager telephonyManager = ((TelephonyManager) mDashboard
				.getSystemService(Context.TELEPHONY_SERVICE));
		telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		

		// Starts a direct ACTION_CALL to "tel:" plus the raw number from parseAndSetDetails; with
		// no number loaded, only a toast appears.
		mMobNoTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (mobileNo != null && mobileNo.length()>0) 
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+mobileNo));
					startActivity(callIntent);
				}
				else
				{
					Toast.makeText(mDashboard, "No number available!", Toast.LENGTH_SHORT).show();
				}
				
					
			}
		});
		
		
		// Guarantees a list for postDocument, which calls size() without a null check.
		if (uriList == null) 
		{
			uriList = new ArrayList<String>();
		}
		
		// ####### Google Analytics screen tracking #############
		handleScreenTrackingAnalytics();
		return mView;
	}
	
	/**
	 * LISTEN_NONE detaches the listener registered in onCreateView, so call-state callbacks stop
	 * once the view is gone.
	 */
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		((TelephonyManager) mDashboard.getSystemService(Context.TELEPHONY_SERVICE))
				.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}
	
	/**
	 * Sends one screen-view hit through the application's default analytics Tracker under a fixed
	 * screen name.
	 */
	private void handleScreenTrackingAnalytics() {
		JLLApplication lApp = (JLLApplication) getActivity()
				.getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Brokerage_Calculator");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void saveLead() 
	{
		// Reads the field again, so a date restored from Constants or typed in is what gets
		// checked, not only one set by the picker.
		if (mActivityDate.getText() != null) 
		{
			mDateAction = mActivityDate.getText().toString();
		}
				// Builds the earliest allowed date as today minus seven days in yyyy-MM-dd; if
				// today is the 10th, it is the 3rd.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -7);
				String myFormat = "yyyy-MM-dd";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				mPreviousDate = sdf.format(cal.getTime());				
				System.out.println("7 days Date = " + mPreviousDate);
				System.out.println("Date = " +  mDateAction);
				
		// Adding zero days keeps today, formatted the same way, as the upper bound.
		Calendar calToday = Calendar.getInstance();
				calToday.add(Calendar.DATE, 0);
				String myFormatToday = "yyyy-MM-dd";
				SimpleDateFormat sdf1 = new SimpleDateFormat(myFormatToday, Locale.US);
				String mTodayDate = sdf1.format(calToday.getTime());	
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				
		// Both bounds are inclusive, because only strictly before or after is rejected: exactly
		// seven days ago and today pass, while eight days ago or tomorrow show an alert.
		if (mDateAction!=null && mDateAction.length()>0) 
		{
			try 
             {
		      		if (df.parse(mDateAction).before(df.parse(mPreviousDate))) 
					{
						Utility.showAlert("Activity date has to be today or from last 7 days!"+"\n"+
							"Please select a valid date.", mDashboard);
					}
					else if (df.parse(mDateAction).after(df.parse(mTodayDate)))
					{
						Utility.showAlert("Activity date has to be from last 7 days!"+"\n"+
								"Please select a valid date.", mDashboard);
					}
					else
					{
						// When both dates are filled, the next date must also be checked against
						// the activity date; otherwise saveLogActivity decides whether a missing
						// next date matters.
						if (!TextUtils.isEmpty(mActivityDate.getText())
								&& !mActivityDate.getText().equals("-1") 
								&& !TextUtils.isEmpty(mNextActivityDate.getText())
								&& !mNextActivityDate.getText().equals("-1")) 
						{
							valiDationCheck();	
						}
						else
						{
							saveLogActivity();
						}
					}
				} catch (ParseException e) 
				{
					e.printStackTrace();
				}
         }
		else
		{
			Utility.showAlert("Please select Activity Date.", mDashboard);
		}
	}
	
	
	// ################## Method used for validation check ######################
		private void valiDationCheck() 
		{
			// The comparison itself is delegated to Utility.checkNextActivityDateValidation; only
			// a true result lets saving continue.
			if (Utility.checkNextActivityDateValidation(mActivityDate.getText().toString(),
					mNextActivityDate.getText().toString())) 
			{
				saveLogActivity();
			} 
			else 
			{
				Utility.showAlert(
						"Next Activity Date should be greater than or equal to Activity Date.", mDashboard);
			}
		}
	
	
	
	// ############ Method used to post Document to server ##################
	private void postDocument() 
	{
		// Each entry is split on "~" into path and type, and the file is handed to HttoFileUpload
		// with the lead id and that type. A file that can no longer be opened is skipped, and the
		// loop goes on with the next one.
		if (uriList.size()>0 && !uriList.isEmpty()) 
		{
			for (int i = 0; i < uriList.size(); i++) 
			{
				try 
				{
					String lTypeOfDoc = "";
					String lURL = uriList.get(i);
					if (lURL != null && lURL.contains("~")) {
						String [] str = lURL.split("~");
						if (str != null && str.length > 0) {
							lTypeOfDoc = str[1];
							lURL = str[0];
						}
					}
					
					// An entry without "~" is opened as a whole path and sent with an empty type.
					FileInputStream fstrm = new FileInputStream(lURL);
					HttoFileUpload hfu = new HttoFileUpload(lURL, mDashboard, mLeadId, lTypeOfDoc);
					hfu.Send_Now(fstrm);
				} 
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
	

	// ############## Code for opening camera #######################
	
	private void openCamera() 
	{
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Cleared first, so if file creation fails, onActivityResult finds an empty path and adds
		// no attachment.
		Constants.sPath = "";
			try 
			{
				// Create the File where the photo should go
				File f = createImageFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				Constants.sPath = mCurrentPhotoPath;
		
				// EXTRA_OUTPUT makes the camera app write the full image into this file; the
				// result intent carries no path, which is why it is kept in Constants.sPath.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
				startActivityForResult(takePictureIntent,
						RESULT_CAMERA_IMG);

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				mCurrentPhotoPath = null;
			}

	}
	
	/**
	 * Creates a uniquely named empty .jpg in the album directory; if getAlbumDir returns null,
	 * File.createTempFile falls back to the default temporary directory.
	 */
	public File createImageFile() throws IOException 
	{
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
		return imageF;
	}
	
	public String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * Only returns a directory while external storage is mounted. mkdirs returns false when the
	 * folder already exists, so the exists check keeps it, and null is returned only when it
	 * neither exists nor can be made.
	 */
	public File getAlbumDir() 
	{
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) 
				{

			try 
			{
				storageDir = mAlbumStorageDirFactory
						.getAlbumStorageDir(getAlbumName());

				if (storageDir != null) {
					if (!storageDir.mkdirs()) {
						if (!storageDir.exists()) {
							storageDir = null;
						}
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}
	
	
	// ############## Code for opening Gallery ##############
		private void openGallery() 
		{
			// Asks for any image through ACTION_GET_CONTENT wrapped in a chooser; the result comes
			// back with request code 1.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMG);
		}
		
		HashMap<String, String> mBitmap_hash;
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			// Both branches add an entry in the form "path~type~filename" and then call addLayout,
			// which shows it and publishes the list to Constants.sUriList.
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK && requestCode == RESULT_LOAD_IMG) 
			{
				// For a gallery pick the data intent carries a content Uri, which getPath turns
				// into a file path.
				Uri selectedImageUri = data.getData();
				if (uriList ==null) {
					uriList = new ArrayList<String>();
				}
				
				// Get the path from the Uri
				selectedImagePath = getPath(selectedImageUri);
				String lFileName = "";
				if (selectedImagePath != null && selectedImagePath.length()>0) 
				{
					if (uriList != null) 
					{
						// The file name is the text after the last "/": "/a/b/c.jpg" tagged
						// booking becomes "/a/b/c.jpg~booking~c.jpg".
						String[] lImgNameArr = selectedImagePath.split("/");
						if (lImgNameArr != null && lImgNameArr.length >0) {
							lFileName = lImgNameArr[lImgNameArr.length-1];
						}
						uriList.add(selectedImagePath+"~"+mTypeOfDoc+"~"+lFileName);
					}
					addLayout();
				} 
				else 
				{
					// Shown when the picked Uri yields no path, for example when getPath finds no
					// DATA column.
					Toast.makeText(getActivity(),"Select the image from proper path", Toast.LENGTH_LONG).show();
				}

			}
			
			if (requestCode == RESULT_CAMERA_IMG && resultCode == Activity.RESULT_OK) 
			{
				if (uriList ==null) {
					uriList = new ArrayList<String>();
				}
				// Restores the action chosen before the camera opened by matching its text without
				// regard to case; with no match, index 0, the placeholder, is selected.
				if (Constants.sUserActivity !=null && mActionTakenSpinner !=null
						&& mActivityList!= null && mActivityList.length>0) 
				{
					int count = 0;
					for (int i = 0; i < mActivityList.length; i++) 
					{
						if (mActivityList[i].equalsIgnoreCase(Constants.sUserActivity)) 
						{
							count = i;
							break;
						}
					}
					mActionTakenSpinner.setSelection(count);
				}
				if (Constants.sUserActivityDate != null && mActivityDate != null) 
				{
					mActivityDate.setText(Constants.sUserActivityDate);
				}
				
				// The type comes from Constants.sDocType, set by the camera button, and the path
				// from Constants.sPath, set by openCamera.
				mTypeOfDoc = Constants.sDocType;
				selectedImagePath = Constants.sPath;
				String lFileName = "";
				if (selectedImagePath != null && selectedImagePath.length()>0) 
				{
					if (uriList != null) 
					{
						String[] lImgNameArr = selectedImagePath.split("/");
						if (lImgNameArr != null && lImgNameArr.length >0) {
							lFileName = lImgNameArr[lImgNameArr.length-1];
						}
						uriList.add(selectedImagePath+"~"+mTypeOfDoc+"~"+lFileName);
					}
					addLayout();
				}
			}
			
		}

		
		// ############# Rebuilds the attachment list of each document type ##############
		private void addLayout() 
		{
			// Rebuilds all four attachment lists from scratch on every call, so rows always match
			// uriList. Assigning Constants.sUriList makes the static field and uriList the same
			// list object.
			mPaymentImgLayout.removeAllViews();
			mConfirmationImgLayout.removeAllViews();
			mOthersImgLayout.removeAllViews();
			mBookingImgLayout.removeAllViews();
			Constants.sUriList = uriList;
			
			
			if (uriList != null && uriList.size()>0) 
			{
				for (int i = 0; i < uriList.size(); i++)
				{
					// Each row shows the last part (the file name), weighted 1, and a delete icon,
					// weighted 0.2, side by side.
					String[] lParts = uriList.get(i).split("~");
					if (lParts != null && lParts.length>0) 
					{
						LinearLayout lLayout = new LinearLayout(getActivity());
						LayoutParams lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
						lLayout.setOrientation(LinearLayout.HORIZONTAL);
						lLayout.setLayoutParams(lparam);
						lLayout.setPadding(5, 5, 5, 5);
						
						LayoutParams ldim = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
						TextView lNameTV = new TextView(getActivity());
						lNameTV.setLayoutParams(ldim);
						// Ids are derived from the row index; row 2 gets 2000 for its name and 800
						// for its icon.
						lNameTV.setId(i * 1000);
						lNameTV.setText(lParts[lParts.length-1]);
						lNameTV.setTextSize(16);
						lNameTV.setTag(lParts[0]);
						lLayout.addView(lNameTV);
						
						LayoutParams ldim1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, (float) 0.2);
						final ImageView ldel = new ImageView(getActivity());
						ldel.setLayoutParams(ldim1);
						ldel.setId(i * 400);
						ldel.setBackgroundResource(R.drawable.delete);
						// The icon's tag is the entry's index in uriList. Deleting index 0 of
						// three entries removes it, and the rebuild re-tags the remaining rows 0
						// and 1.
						ldel.setTag(i);
						lLayout.addView(ldel);
						
						ldel.setOnClickListener(new OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// Reads the list back from Constants.sUriList, the list that
								// addLayout last published.
								uriList = Constants.sUriList;
								String lTag = ldel.getTag().toString();
								if (!TextUtils.isEmpty(lTag)) {
									int lindex = Integer.parseInt(lTag);
									if (lindex < uriList.size()) {
										uriList.remove(lindex);
									}
									Constants.sUriList = uriList;
									addLayout();
								}
							}
						});
						
						// Entries built by onActivityResult always have three parts; a row whose
						// type matches none of the four names is built but never added to the
						// screen.
						if (lParts[1].equalsIgnoreCase("payment")) 
						{
							mPaymentImgLayout.addView(lLayout);
							mPaymentImgLayout.setVisibility(View.VISIBLE);
						}
						else if(lParts[1].equalsIgnoreCase("confirmation"))
						{
							mConfirmationImgLayout.addView(lLayout);
							mConfirmationImgLayout.setVisibility(View.VISIBLE);
						}
						else if (lParts[1].equalsIgnoreCase("booking")) 
						{
							mBookingImgLayout.addView(lLayout);
							mBookingImgLayout.setVisibility(View.VISIBLE);
						}
						else if (lParts[1].equalsIgnoreCase("other")) 
						{
							mOthersImgLayout.addView(lLayout);
							mOthersImgLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		
		// ############# Logic for getting the path of the gallery image ##############
		public String getPath(Uri uri) 
		{
			if (uri == null) 
			{
				return null;
			}
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = mDashboard.managedQuery(uri, projection, null, null, null);
			if (cursor != null) 
			{
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
			}
			return uri.getPath();
		}


	// ################## On select Date for Activity Date ###################

	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		}
	};

	/**
	 * A separate calendar for the next-activity picker, so its choice never changes myCalendar.
	 */
	Calendar myCalendarVal = Calendar.getInstance();

	DatePickerDialog.OnDateSetListener dateVal = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendarVal.set(Calendar.YEAR, year);
			myCalendarVal.set(Calendar.MONTH, monthOfYear);
			myCalendarVal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateNextLabel();
		}
	};

	// ###################### Update label on both of the selected date ######################

	private void updateLabel() 
	{
		String myFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		mDateAction = sdf.format(myCalendar.getTime());
		mActivityDate.setText(sdf.format(myCalendar.getTime()));
	}

	private void updateNextLabel() 
	{
		String myFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		// Also assigns mDateAction, but saveLead reads mDateAction again from the Activity Date
		// field before checking it.
		mDateAction = sdf.format(myCalendarVal.getTime());
		mNextActivityDate.setText(sdf.format(myCalendarVal.getTime()));
	}
	
	

	// ##################### Initializing all of the view's ###################
	private void instantiateView() {
		mActionTakenSpinner = (Spinner) mView.findViewById(R.id.actionTakenSpinner);
		mNextActionTakenSpinner = (Spinner) mView.findViewById(R.id.nextActivity);
		mActivityDate = (EditText) mView.findViewById(R.id.activityDate);
		mNextActivityDate = (EditText) mView.findViewById(R.id.nextActivityDate);
		mMobNoTV = (TextView) mView.findViewById(R.id.mobileNo);
		mEmailTV = (TextView) mView.findViewById(R.id.Email);
		mLeadSourceTV = (TextView) mView.findViewById(R.id.leadSorce);
		mBudgetTV = (TextView) mView.findViewById(R.id.budget);
		mConfigurationTV = (TextView) mView.findViewById(R.id.configuration);
		mLocationTV = (TextView) mView.findViewById(R.id.location);
		mProjectTV = (TextView) mView.findViewById(R.id.project);
		mLeadNameTV = (TextView) mView.findViewById(R.id.leadName);
		mProjectSpinner = (Spinner) mView.findViewById(R.id.ProjectSpinner);
		mReasonSpinner = (Spinner) mView.findViewById(R.id.ReasonSpinner);
		mAdditionalComments = (EditText) mView.findViewById(R.id.additionalDetails);
		mSaveBtn = (Button) mView.findViewById(R.id.saveBtn);
		mShowHideLayout = (LinearLayout) mView.findViewById(R.id.ShowHideLayout);
		mEmpName = (TextView) mView.findViewById(R.id.EmpName);
		mProjectSpinnerLayout = (RelativeLayout) mView.findViewById(R.id.ProjectSpinnerLayout);
		mReasonSpinnerLayout = (RelativeLayout) mView.findViewById(R.id.ReasonSpinnerLayout);
		mNextActivityLayout = (RelativeLayout) mView.findViewById(R.id.nextActivityLayout);
		mLogo = (ImageView) mView.findViewById(R.id.logo);
		mActionTakenLayout = (RelativeLayout) mView.findViewById(R.id.actionTakenLayout);
		mUploadDocLayout = (LinearLayout) mView.findViewById(R.id.uploadDocLayout);
		mPaymentProofLayout = (LinearLayout) mView.findViewById(R.id.PaymentProofLayout);
		mPaymentLayout = (LinearLayout) mView.findViewById(R.id.PaymentProof);
		mPaymentBtnLayout = (LinearLayout) mView.findViewById(R.id.PaymentButtonsLayout);
		mConfirmationProofLayout = (LinearLayout) mView.findViewById(R.id.ConfirmationLetterLayout);
		mConfirmationLayout = (LinearLayout) mView.findViewById(R.id.ConfirmationProof);
		mConfirmationBtnLayout = (LinearLayout) mView.findViewById(R.id.ConfirmationButtonsLayout);
		mBookingProofLayout = (LinearLayout) mView.findViewById(R.id.BookingFormLayout);
		mBookingLayout = (LinearLayout) mView.findViewById(R.id.BookingProof);
		mBookingBtnLayout = (LinearLayout) mView.findViewById(R.id.BookingButtonsLayout);
		mOtherProofLayout = (LinearLayout) mView.findViewById(R.id.OthersDocLayout);
		mOtherLayout = (LinearLayout) mView.findViewById(R.id.OthersProof);
		mOtherBtnLayout = (LinearLayout) mView.findViewById(R.id.OthersButtonsLayout);
		mPaymentGallery = (Button) mView.findViewById(R.id.PaymentGallery);
		mPaymentCamera = (Button) mView.findViewById(R.id.PaymentCamera);
		mBookingGallery = (Button) mView.findViewById(R.id.BookingGallery);
		mBookingCamera = (Button) mView.findViewById(R.id.BookingCamera);
		mConfirmationGallery = (Button) mView.findViewById(R.id.ConfirmationGallery);
		mConfirmationCamera = (Button) mView.findViewById(R.id.ConfirmationCamera);
		mOtherGallery = (Button) mView.findViewById(R.id.OthersGallery);
		mOtherCamera = (Button) mView.findViewById(R.id.OthersCamera);
		mPaymentIV = (ImageView) mView.findViewById(R.id.PaymentIV);
		mBookingIV = (ImageView) mView.findViewById(R.id.BookingIV);
		mConfirmationIV = (ImageView) mView.findViewById(R.id.ConfirmationIV);
		mOthersIV = (ImageView) mView.findViewById(R.id.OthersIV);
		mSameMonthCB = (CheckBox) mView.findViewById(R.id.sameMonth);
		mPaymentImgLayout = (LinearLayout) mView.findViewById(R.id.PaymentAttachmentList);
		mBookingImgLayout = (LinearLayout) mView.findViewById(R.id.BookingAttachmentList);
		mConfirmationImgLayout = (LinearLayout) mView.findViewById(R.id.ConfirmationAttachmentList);
		mOthersImgLayout = (LinearLayout) mView.findViewById(R.id.OthersAttachmentList);
		mEmailLayout = (LinearLayout) mView.findViewById(R.id.EmailLayout);
	}

	
	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		// mDashboard is only set when the context is an Activity, and the cast requires that
		// activity to be a Dashboard_Agent.
		if (context instanceof Activity){
			mDashboard = (Dashboard_Agent) context;
		}
	}
	
	
	// ################## Collects the form values and logs the activity ######################
	private void saveLogActivity() 
	{
		String lAction = "";
		String lActionId = "-1";
		String lTYpe = "";
		String lActionDate = "";
		String lNextAction = "";
		String lNextActionDate = "";
		String lNextActionId = "-1";
		String lComments = "";
		String lProjectId = "-1";
		String lReasonId = "0";
		Boolean isLeadFailed = false;
		
		if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null) 
		{
			lAction = mActionTakenSpinner.getSelectedItem().toString();
			// The placeholder at index 0 means no action was picked.
			if (mActionTakenSpinner.getSelectedItem().toString() != null
					&& mActionTakenSpinner.getSelectedItem().toString().length() > 0
					&& mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Action Taken")) 
			{
				Utility.showAlert("Please select action Taken!", mDashboard);
				return;
			}
			
			// The action name is sent as the type and its id is looked up by name; mActivityId
			// keeps that id for the success message.
			if (mActivityListHashMap != null && mActivityListHashMap.size() > 0 && lAction != null
					&& lAction.length() > 0) 
			{
				lTYpe = lAction;
				lActionId = mActivityListHashMap.get(lAction);
				mActivityId = lActionId;
			}
		}
		
		// The next action counts only when it is not the "Next Action" placeholder; its id comes
		// from the same map as the action, since both spinners list the same types.
		if (mNextActionTakenSpinner != null && mNextActionTakenSpinner.getSelectedItem() != null
				&& !mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("next action")) 
		{
			lNextAction = mNextActionTakenSpinner.getSelectedItem().toString();
			if (mActivityListHashMap != null && mActivityListHashMap.size() > 0 && lNextAction != null
					&& lNextAction.length() > 0) 
			{
				lNextActionId = mActivityListHashMap.get(lNextAction);
			}
		}
		
		if (lAction != null && lAction.length() > 0) 
		{
			// An action requires an activity date.
			if (mActivityDate == null || mActivityDate.getText() == null || mActivityDate.getText().length() <= 0) 
			{
				Utility.showAlert("Please enter activity date.", mDashboard);
				return;
			}
			lActionDate = mActivityDate.getText().toString();
		}
		
		// A real next action requires a next date.
		if (lNextAction != null && lNextAction.length() > 0 && !lNextAction.trim().equalsIgnoreCase("Next Action")) 
		{
			if (mNextActivityDate == null || mNextActivityDate.getText() == null
					|| mNextActivityDate.getText().length() <= 0) 
			{
				Utility.showAlert("Please enter next activity date.", mDashboard);
				return;
			}
			lNextActionDate = mNextActivityDate.getText().toString();
		}
		
		// Comments are required; the error is shown on the field itself rather than as an alert.
		if (mAdditionalComments != null && mAdditionalComments.getText() != null) 
		{
			if (mAdditionalComments.getText().toString() == null
					|| mAdditionalComments.getText().toString().length() <= 0) 
			{
				mAdditionalComments.setError("Please enter additional comments");
				return;
			}
			lComments = mAdditionalComments.getText().toString();
		}
		
		// A project is required when either the next action or the action is "site visit" or
		// "final Negotiation" and "Select Project" is still chosen. These alerts end the method
		// because all further work sits in the else.
		if (mNextActionTakenSpinner.getSelectedItem() != null && (mNextActionTakenSpinner.getSelectedItem().toString()
				.equalsIgnoreCase("site visit")
				|| mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation"))
				&& mProjectSpinner.getSelectedItem() != null
				&& mProjectSpinner.getSelectedItem().toString().equalsIgnoreCase("select project")) 
		{
			Utility.showAlert("Please select project.", mDashboard);
		}
		else if (mActionTakenSpinner.getSelectedItem() != null && (mActionTakenSpinner.getSelectedItem().toString()
				.equalsIgnoreCase("site visit")
				|| mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation"))
				&& mProjectSpinner.getSelectedItem() != null
				&& mProjectSpinner.getSelectedItem().toString().equalsIgnoreCase("select project")) 
		{
			Utility.showAlert("Please select project.", mDashboard);
		}
		else
		{
			// The lead counts as failed if either spinner shows "Lead Failed/Abort".
			if (mNextActionTakenSpinner.getSelectedItem() != null
					&& mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) 
			{
				isLeadFailed = true;
			}
			if (mActionTakenSpinner.getSelectedItem() != null
					&& mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) 
			{
				isLeadFailed = true;
			}
			
			// A failed lead needs a real reason before anything is sent.
			if (isLeadFailed && mReasonSpinner != null && mReasonSpinner.getSelectedItem() != null
					&& mReasonSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Reason")) 
			{
				Utility.showAlert("Please select reason to continue.", mDashboard);
			}
			else
			{
				if (isLeadFailed && mReasonHashMap != null && mReasonHashMap.size() > 0) 
				{
					String lReason = mReasonSpinner.getSelectedItem().toString();
					if (lReason != null && lReason.length() > 0) 
					{
						lTYpe = lAction;
						lReasonId = mReasonHashMap.get(lReason);
					}
				}
				
				// The "Select Project" placeholder is never a map key, so an untouched spinner
				// leaves the project id at "-1".
				if (mProjectHashMap != null && mProjectSpinner.getSelectedItem() != null
						&& mProjectHashMap.containsKey(mProjectSpinner.getSelectedItem().toString())) 
				{
					lProjectId = mProjectHashMap.get(mProjectSpinner.getSelectedItem().toString());
				}
				
				String isSameMonth;
				// The same-month checkbox is sent as "Yes" or "No".
				if (mSameMonthCB != null && mSameMonthCB.isChecked()) 
				{
					isSameMonth = "Yes";
				}
				else
				{
					isSameMonth = "No";
				}
				
				// The fixed slot order is read by AsyncForSaveLogActivity: user, lead, type,
				// action id, action date, next id, next date, project, comments, same-month flag,
				// reason id.
				String[] param = new String[11];
				param[0] = mUserId;
				param[1] = mLeadId;
				param[2] = lTYpe;
				param[3] = lActionId;
				param[4] = lActionDate;
				param[5] = lNextActionId;
				param[6] = lNextActionDate;
				param[7] = lProjectId;
				param[8] = lComments;
				param[9] = isSameMonth;
				param[10] = lReasonId;
				
				// For a Closure, the documents are uploaded before the log request is started.
				if (Utility.isConnectingToInternetForActivity(mDashboard)) 
				{
					if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null
							&& mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) 
					{
						postDocument();
					}
					new AsyncForSaveLogActivity().execute(param);
				}
				else
				{
					// Without a connection, the same values go to the local database.
					saveInOfflineMode(mUserId, mLeadId, lTYpe, lActionId, lActionDate, lNextActionId, lNextActionDate,
							lProjectId, lComments, isSameMonth, lReasonId);
				}
			}
		}
	}
	
	// ################## Stores the activity and its documents in the local database ######################
	private void saveInOfflineMode(String lUserId, String lLeadId, String lTYpe, String lActionId, String lActionDate,
			String lNextActionId, String lNextActionDate, String lProjectId, String lComments, String lSameMonth,
			String lReasonId) 
	{
		// Inserts the activity row, then one URL row per attachment keyed by the lead id, keeping
		// the "path~type~filename" form. The database is closed on both success and failure.
		try 
		{
			if (mDataBase == null) 
			{
				mDataBase = new DBHelperJLL(getActivity());
			}
			mDataBase.insertActivity(lUserId, lLeadId, lTYpe, lActionId, lActionDate, lNextActionId, lNextActionDate,
					lProjectId, lComments, lSameMonth, lReasonId);
			if (uriList != null && uriList.size() > 0) 
			{
				for (int i = 0; i < uriList.size(); i++) 
				{
					mDataBase.insertURL(uriList.get(i), lLeadId);
				}
			}
			Toast.makeText(getActivity(), "Activity saved in offline mode.", 400000).show();
			mDataBase.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			mDataBase.close();
		}
	}
	
	
	// ***************** AsyncTask to get Lead Activity from server *******************
	private class AsyncForLeadActivity extends AsyncTask<String, Void, String> 
	{

		Dashboard_Agent lDash = (Dashboard_Agent) getActivity();
		/**
		 * Built when the task is constructed on the UI thread, and shown in onPreExecute.
		 */
		ProgressDialog mDialog = new ProgressDialog(mDashboard);

		@Override
		protected void onPreExecute() 
		{
			if (mDialog != null) 
			{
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
			String webResponse = "";
			try 
			{
				// NAMESPACE holds the SOAP method name; the SOAP action is the service namespace
				// followed by this name.
				String NAMESPACE = "MobileOtherData";
				String SOAP_ACTION = "";

				if (NAMESPACE.length() > 0) 
				{
					SOAP_ACTION = "http://tempuri.org/"+NAMESPACE;
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) 
				{

					SoapObject request = new SoapObject("http://tempuri.org/", NAMESPACE);

					request.addProperty("User_ID", param[0]);
					request.addProperty("Mode", param[1]);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// dotNet = true makes ksoap2 serialize the request the way an ASP.NET web
					// service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.example/service.asmx");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);

					// The reply is a string of XML that parseAndSetActivity reads with DOM. Any
					// exception leaves webResponse empty, which the parser then fails on and
					// ignores.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					webResponse = response.toString();

				}

			} catch (IOException ex) 
			{
				ex.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// doInBackground returns null only when cancelled, so after a failed call (empty
			// string) the dialog is still dismissed.
			if (result != null && mDialog != null && mDialog.isShowing()) 
			{
				mDialog.dismiss();
				mDialog = null;
			}

			parseAndSetActivity(result);
			if (mActivityList != null && mActivityList.length > 0) 
			{
				ArrayAdapter adapter = new ArrayAdapter<String>(mDashboard, R.layout.spinner_item_text, mActivityList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				mActionTakenSpinner.setAdapter(adapter);
				
				// Reselects the action saved before a camera trip, once the spinner has its items.
				if (Constants.sUserActivity != null && mActionTakenSpinner != null
						&& mActivityList!= null && mActivityList.length>0) 
				{
					int count = 0;
					for (int i = 0; i < mActivityList.length; i++) 
					{
						if (mActivityList[i].equalsIgnoreCase(Constants.sUserActivity)) 
						{
							count = i;
							break;
						}
					}
					mActionTakenSpinner.setSelection(count);
				}
			}

			if (mNextActivityList != null && mNextActivityList.length > 0) 
			{
				ArrayAdapter nextAdapter = new ArrayAdapter<String>(mDashboard, R.layout.spinner_item_text, mNextActivityList);
				nextAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mNextActionTakenSpinner.setAdapter(nextAdapter);
			}
		}

		/**
		 * Each Return element contributes ACTIVITY_TYPE as the shown text and ACTIVITY_ID as the
		 * id. Three elements give arrays of four, placeholder first. If the XML cannot be parsed,
		 * the previous arrays and map stay as they were.
		 */
		private void parseAndSetActivity(String result) 
		{
			try {
				InputStream stream = new ByteArrayInputStream(result.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);

				Element element = doc.getDocumentElement();
				element.normalize();

				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) 
				{
					mActivityList = new String[lReturnList.getLength() + 1];
					mNextActivityList = new String[lReturnList.getLength() + 1];
					mActivityListHashMap = new HashMap<String, String>();
					mActivityList[0] = "Action Taken";
					mNextActivityList[0] = "Next Action";

					for (int i = 0; i < lReturnList.getLength(); i++) 
					{
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) 
						{
							Element element2 = (Element) node;
							if (element2 != null) 
							{
								mActivityListHashMap.put(
										Utility.getValue("ACTIVITY_TYPE",element2),
										Utility.getValue("ACTIVITY_ID",element2));

								mActivityList[i + 1] = Utility.getValue(
										"ACTIVITY_TYPE", element2);
								mNextActivityList[i + 1] = Utility.getValue(
										"ACTIVITY_TYPE", element2);
							}
						}
					}
						return;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	
	// ############################### AsyncTask to get Lead details from server ###############################

	private class AsyncForLeadDetail extends AsyncTask<String, Void, String> {

		ProgressDialog mDialog = new ProgressDialog(mDashboard);

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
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
			String webResponse = "";
			try {

				String NAMESPACE = "LeadDetail";
				String SOAP_ACTION = "";

				if (NAMESPACE.length() > 0) {
					SOAP_ACTION = "http://tempuri.org/"+NAMESPACE;
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					SoapObject request = new SoapObject("http://tempuri.org/",
							NAMESPACE);

					request.addProperty("User_ID", param[0]);
					request.addProperty("ID", param[1]);
					request.addProperty("Mode", param[2]);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.example/service.asmx");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);

					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();

				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null) {
				mDialog.dismiss();
			}

			parseAndSetDetails(result);
		}

		/**
		 * Reads the contact fields from each Return element, so with several elements the last one
		 * wins. An empty field hides its view instead of showing a bare label.
		 */
		private void parseAndSetDetails(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(
						result.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);

				Element element = doc.getDocumentElement();
				element.normalize();

				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) {
					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element2 = (Element) node;
							if (element2 != null) {
								mobileNo = Utility.getValue(
										"MOBILE", element2);

								mEmailStr = Utility.getValue(
										"EMAIL_ID", element2);
								
								mleadSource = Utility.getValue(
										"LEAD_SOURCE", element2);
										mbudget = Utility.getValue(
										"BUDGET", element2);
										mconfig = Utility.getValue(
										"AREA", element2);
										mlocation = Utility.getValue(
										"LOCATION", element2);
										mproject = Utility.getValue(
										"PROJECT", element2);
										mName = Utility.getValue(
										"NAME", element2);
										
										mLeadNameTV.setText(mName);
										
										if (mobileNo!=null && mobileNo.length()>0) 
										{
											// " (M)" is added only to the label; mobileNo stays
											// raw for the call intent.
											mMobNoTV.setText(mobileNo+" (M)");
										}
										else
										{
											mMobNoTV.setVisibility(View.GONE);
										}
										
										if (mEmailStr!=null && mEmailStr.length()>0) 
										{
											mEmailTV.setText(mEmailStr);
										}
										else
										{
											mEmailLayout.setVisibility(View.GONE);
										}
										
										// Lead Source
										if (mleadSource!=null && mleadSource.length()>0) 
										{
										mLeadSourceTV.setText("Lead Source : "+mleadSource);
										}
										else
										{
											mLeadSourceTV.setVisibility(View.GONE);
										}
										
										// Budget
										if (mbudget!=null && mbudget.length()>0) 
										{
										mBudgetTV.setText("Budget : "+mbudget);
										}
										else
										{
										mBudgetTV.setVisibility(View.GONE);
										}
										
										// Location
										if (mlocation!=null && mlocation.length()>0) 
										{
										mLocationTV.setText("Preferred Location : "+mlocation);
										}
										else
										{
										mLocationTV.setVisibility(View.GONE);
										}
										
										// Project
										if (mproject!=null && mproject.length()>0) 
										{
											mProjectTV.setText("Project : "+mproject);
										}
										else
										{
										mProjectTV.setVisibility(View.GONE);
										}
										// Configuration
										if (mconfig!=null && mconfig.length()>0) 
										{
											mConfigurationTV.setText("Preferred Configuration : "+mconfig);
										}
										else
										{
											mConfigurationTV.setVisibility(View.GONE);
										}
											}
									}
								}
							}
							
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// ******************* AsyncTask to get Project *****************************
	private class AsyncForProject extends AsyncTask<String, Void, String> {

		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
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
			String webResponse = "";
			try {

				String NAMESPACE = "MobileOtherData";
				String SOAP_ACTION = "";

				if (NAMESPACE.length() > 0) {
					SOAP_ACTION = "http://tempuri.org/"+NAMESPACE;
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					SoapObject request = new SoapObject("http://tempuri.org/",
							NAMESPACE);

					request.addProperty("User_ID", param[0]);
					
					request.addProperty("Mode", param[1]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.example/service.asmx");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);

					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();

					Log.d("xml", webResponse);
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}

			parseAndSetProject(result);

			if (mProjectArrSpinner != null && mProjectArrSpinner.length > 0) {

				ArrayAdapter adapter = new ArrayAdapter<String>(mDashboard,
						R.layout.spinner_item_text, mProjectArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mProjectSpinner.setAdapter(adapter);

			}

		}

		/**
		 * Each Return element gives PROJECT_NAME as the spinner text and PROJECT_ID as its id,
		 * after the "Select Project" placeholder.
		 */
		private void parseAndSetProject(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(
						result.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);

				Element element = doc.getDocumentElement();
				element.normalize();

				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) {

					mProjectArrSpinner = new String[lReturnList.getLength() + 1];
					mProjectHashMap = new HashMap<String, String>();
					mProjectArrSpinner[0] = "Select Project";

					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element2 = (Element) node;
							if (element2 != null) {
								mProjectHashMap.put(
										Utility.getValue(
												"PROJECT_NAME", element2),
										Utility.getValue(
												"PROJECT_ID", element2));

								mProjectArrSpinner[i + 1] = Utility.getValue(
										"PROJECT_NAME", element2);
							}
						}
					}
						return;
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	
	// ********************** AsyncTask to get Reason Details from server ******************
	private class AsyncForReason extends AsyncTask<String, Void, String> 
	{

		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() 
		{
			if (mDialog != null) {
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
			String webResponse = "";
			try 
			{
				String NAMESPACE = "MobileOtherData";
				String SOAP_ACTION = "";

				if (NAMESPACE.length() > 0) 
				{
					SOAP_ACTION = "http://tempuri.org/"+NAMESPACE;
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) 
				{

					SoapObject request = new SoapObject("http://tempuri.org/",
							NAMESPACE);

					request.addProperty("User_ID", param[0]);
					
					request.addProperty("Mode", param[1]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.example/service.asmx");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);

					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();

				}

			} catch (IOException ex) 
			{
				ex.printStackTrace();
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if (result != null && mDialog != null && mDialog.isShowing()) 
			{
				mDialog.dismiss();
				mDialog = null;
			}

			parseAndSetReason(result);

			if (mReasonArrSpinner != null && mReasonArrSpinner.length > 0) 
			{

				ArrayAdapter adapter = new ArrayAdapter<String>(mDashboard,
						R.layout.spinner_item_text, mReasonArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mReasonSpinner.setAdapter(adapter);

			}
			// The form section becomes visible once the reasons request finishes, whether or not
			// any reasons were parsed.
			mShowHideLayout.setVisibility(View.VISIBLE);
		}

		/**
		 * Each Return element gives STATUS_DESC as the spinner text and STATUS_ID as the id, after
		 * the "Select Reason" placeholder.
		 */
		private void parseAndSetReason(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(
						result.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);

				Element element = doc.getDocumentElement();
				element.normalize();

				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) {

					mReasonArrSpinner = new String[lReturnList.getLength() + 1];
					mReasonHashMap = new HashMap<String, String>();
					mReasonArrSpinner[0] = "Select Reason";

					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element element2 = (Element) node;
							if (element2 != null) {
								mReasonHashMap.put(
										Utility.getValue(
												"STATUS_DESC", element2),
										Utility.getValue(
												"STATUS_ID", element2));

								mReasonArrSpinner[i + 1] = Utility.getValue(
										"STATUS_DESC", element2);
							}
						}
					}
						return;
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	// ***************  AsyncTask to log the activity on server **************************
	
		private class AsyncForSaveLogActivity extends AsyncTask<String, Void, String> 
		{

			ProgressDialog mDialog = new ProgressDialog(mDashboard);

			@Override
			protected void onPreExecute() 
			{
				if (mDialog != null) {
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
				String webResponse = "";
				try 
				{
					String NAMESPACE = "LogActivity";
					String SOAP_ACTION = "";

					if (NAMESPACE.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/"+NAMESPACE;
					}

					if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

						SoapObject request = new SoapObject("http://tempuri.org/",
								NAMESPACE);

						request.addProperty("User_ID", param[0]);
						request.addProperty("ID", param[1]);
						// Type packs three values as type^reasonId$sameMonth; for example, a
						// failed lead with reason id 4 and the box unchecked sends "Lead
						// Failed/Abort^4$No". Reason and same-month travel only inside this field.
						request.addProperty("Type", param[2]+"^"+param[10]+"$"+param[9]);
						request.addProperty("Activity", param[3]);
						request.addProperty("ActivityDate", param[4]);
						request.addProperty("NextActivity", param[5]);
						request.addProperty("NextActivityDate", param[6]);
						request.addProperty("ProjectId", param[7]);
						request.addProperty("Comments", param[8]);
						

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								"https://panel.example/service.asmx");
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);

						SoapPrimitive response = (SoapPrimitive) envelope
								.getResponse();
						webResponse = response.toString();

					}

				} catch (IOException ex) {
					ex.printStackTrace();
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				return webResponse;
			}

			@Override
			protected void onPostExecute(String result) 
			{
				if (result != null && mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
				
				// Success is recognised by "Success" anywhere in the reply. An action id of 0 gets
				// the closure message; "-1" or another id gets the plain toast.
				if (result!= null && result.contains("Success")) 
				{
					if (mActivityId != null && Integer.parseInt(mActivityId) == 0) 
					{
						Utility.showAlert("Congratulations, closure documents are uploaded. Ensure to close the deal on CRM",
								mDashboard);
					}
					else
					{
						Toast.makeText(mDashboard, "Lead Activity has been Logged successfully.",
								600000).show();
					}
					
					// Clears every static field, so the next lead opened starts without this
					// lead's action, date or attachments.
					Constants.sPath = null;
					Constants.sUriList = null;
					Constants.sCurrentPhotoPath = null;
					Constants.sUserActivity = null;
					Constants.sUserActivityDate = null;
					
					// Returns to search when opened from search; otherwise it replaces this screen
					// with the lead list, passing on the same mode.
					if (mMode != null && mMode.equalsIgnoreCase("Search")) 
					{
						FragmentManager fragmentManager = mDashboard
								.getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						
						Search_Fragment fragobjdash=  new Search_Fragment();
						fragmentTransaction.replace(R.id.containerView,
								fragobjdash).commit();
					}
					else
					{
						FragmentManager fragmentManager = mDashboard
								.getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						
						Leads_Listing_Fragment fragobjdash=  new Leads_Listing_Fragment();
						Bundle args = new Bundle();
						args.putString("Mode",mMode);
						fragobjdash.setArguments(args);
						fragmentTransaction.replace(R.id.containerView,
								fragobjdash).commit();
					}
				}
				else
				{
					// Shows the server's own text when there is any, and a generic message
					// otherwise.
					Toast.makeText(mDashboard, result != null && result.length() > 0 ? result : "Oops, something went wrong!",
							600000).show();
				}
			
			}

		}
	
// ##################### Open Respective Dashboard ###################
	
	private void openDashboard() 
	{
		// The profile decides which dashboard is added on top of the container; for any other
		// profile, tapping the logo does nothing.
		JLLApplication lApp = (JLLApplication) mDashboard.getApplicationContext();
		if (lApp != null) {
			mProfile = lApp.getProfile();
		}
		
		if (mProfile != null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Agent")) 
		{
			FragmentManager fragmentManager = mDashboard.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			
			Dashboard_Fragment fragobjdash=  new Dashboard_Fragment();
			// add, not replace, so this fragment stays in the container beneath the dashboard.
			fragmentTransaction.add(R.id.containerView,
					fragobjdash, "Hi_Dashboard").commit();
		}
		else if(mProfile != null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Admin"))
		{
			FragmentManager fragmentManager = mDashboard.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			
			Dashboard_Admin fragobjdash=  new Dashboard_Admin();
			fragmentTransaction.add(R.id.containerView,
					fragobjdash).commit();
			
		}
	}
	
	/**
	 * Logs call-state changes. The flag distinguishes the IDLE after an off-hook call from the
	 * IDLE reported when the listener is first registered.
	 */
	private class PhoneCallListener extends PhoneStateListener 
	{
		private boolean isPhoneCalling = false;
		String LOG_TAG = "LOGGING 123";

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (TelephonyManager.CALL_STATE_RINGING == state)
			{
				// phone ringing
				Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
			}

			if (TelephonyManager.CALL_STATE_OFFHOOK == state)
			{
				// active
				Log.i(LOG_TAG, "OFFHOOK");
				isPhoneCalling = true;
			}

			if (TelephonyManager.CALL_STATE_IDLE == state)
			{
				// run when class initial and phone call ended,
				// need detect flag from CALL_STATE_OFFHOOK
				Log.i(LOG_TAG, "IDLE");

				// True only after OFFHOOK, so just one "restart app" line is logged per finished
				// call.
				if (isPhoneCalling) {

					Log.i(LOG_TAG, "restart app");

					isPhoneCalling = false;
				}
			}
		}
	}
	
	
	// *********************** Applies the stored values to the views *********************
	
	public void setValues()
	{
		if (mUserActivity != null && mUserActivity.length() >0
				&&  mActionTakenSpinner != null
				&& mActivityList != null && mActivityList.length>0) 
		{
			int count = 0;
			for (int i = 0; i < mActivityList.length; i++) 
			{
				if (mActivityList[i].equalsIgnoreCase(mUserActivity)) 
				{
					count = i;
					break;
				}
			}
			mActionTakenSpinner.setSelection(count);
		}
		
		if (mUserNextActivity != null && mUserNextActivity.length() >0
				&&  mNextActionTakenSpinner != null
				&& mNextActivityList != null && mNextActivityList.length>0) 
		{
			int count = 0;
			for (int i = 0; i < mNextActivityList.length; i++) 
			{
				if (mNextActivityList[i].equalsIgnoreCase(mUserNextActivity)) 
				{
					count = i;
					break;
				}
			}
			mNextActionTakenSpinner.setSelection(count);
		}
		
		if (mProjectSelected != null && mProjectSelected.length() >0
				&&  mProjectSpinner != null
				&& mProjectArrSpinner != null && mProjectArrSpinner.length>0) 
		{
			int count = 0;
			for (int i = 0; i < mProjectArrSpinner.length; i++) 
			{
				if (mProjectArrSpinner[i].equalsIgnoreCase(mProjectSelected)) 
				{
					count = i;
					break;
				}
			}
			mProjectSpinner.setSelection(count);
		}
		
		if (mReasonSelected != null && mReasonSelected.length() >0
				&&  mReasonSpinner != null
				&& mReasonArrSpinner != null && mReasonArrSpinner.length>0) 
		{
			int count = 0;
			for (int i = 0; i < mReasonArrSpinner.length; i++) 
			{
				if (mReasonArrSpinner[i].equalsIgnoreCase(mReasonSelected)) 
				{
					count = i;
					break;
				}
			}
			mReasonSpinner.setSelection(count);
		}
		
		if (mUserActivityDate != null && mUserActivityDate.length()>0 
				&& mActivityDate != null) {
			mActivityDate.setText(mUserActivityDate);
		}
		
		if (mUserNextActivityDate != null && mUserNextActivityDate.length()>0 
				&& mNextActivityDate != null) {
			mNextActivityDate.setText(mUserNextActivityDate);
		}
		
		if (mobileNo!= null && mobileNo.length()>0 
				&& mMobNoTV != null) {
			mMobNoTV.setText(mobileNo);
		}
		
		if (mbudget!= null && mbudget.length()>0 
				&& mBudgetTV != null) {
			mBudgetTV.setText(mbudget);
		}
		
		if (mconfig!= null && mconfig.length()>0 
				&& mConfigurationTV != null) {
			mConfigurationTV.setText(mconfig);
		}
		
		if (mlocation!= null && mlocation.length()>0 
				&& mLocationTV != null) {
			mLocationTV.setText(mlocation);
		}
		
		if (mproject!= null && mproject.length()>0 
				&& mProjectTV != null) {
			mProjectTV.setText(mproject);
		}
		
		if (mName!= null && mName.length()>0 
				&& mLeadNameTV != null) {
			mLeadNameTV.setText(mName);
		}
	}
	

}
