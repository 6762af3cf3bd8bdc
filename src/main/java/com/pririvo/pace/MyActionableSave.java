package com.pririvo.pace;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Views are looked up once in instantiateView, while the spinners and id maps are filled later by
 * the load tasks, so saving depends on those tasks having completed.
 */
public class MyActionableSave extends Fragment {
	View mView;
	Spinner mActionTakenSpinner,mNextActionTakenSpinner;
	/**
	 * mActivityDate holds the current action's date as yyyy-MM-dd text, set from the ActivityDate
	 * argument or restored after the camera; mNextActivityDate is written by the dateVal picker.
	 */
	EditText mActivityDate, mNextActivityDate, mAdditionalComments;
	Button mSaveBtn;
	TextView mMobNoTV,mEmailTV, mLeadSourceTV,mBudgetTV, mConfigurationTV,mLocationTV,mProjectTV,mEmpName,mLeadNameTV;
	ImageView mLogo;
	CheckBox mSameMonthCB;
	Calendar myCalendar;
	/**
	 * mLast_Date and mCurrentDate are parsed inside saveLogActivity; the closure and date-checked
	 * send paths run only when both are non-null.
	 */
	Date mCurrentDate, mSelectedDate, mLast_Date;
	/**
	 * mMode chooses the listing shown after a successful save; mDateAction receives whatever date
	 * a picker last formatted.
	 */
	String mLeadId, mMode, mActivityIDSTR, mActivityNameSTR, mActivityDateSTR,mDateAction,mProfile,mUserId,mUserName,mNextActDate,mActDate,mPreviousDate;
	Dashboard_Agent dashboardAgent;
	/**
	 * Display names of activity types with a placeholder at index 0; after the action spinner
	 * receives a copy, index 0 is swapped for "Next Action" and this same list backs the
	 * next-action spinner.
	 */
	ArrayList<String> mActivityList;
	String[] mReasonArrSpinner,mProjectArrSpinner;
	/**
	 * Each map goes from the text shown in a spinner to the server id, and saveLogActivity looks
	 * ids up by the selected text, so two entries with equal names keep only the id parsed last.
	 */
	HashMap<String,String> mActivityListHashMap,mProjectHashMap,mReasonHashMap;
	/**
	 * mActivityId is the current action's id; the closure path sets it to "0", which the save
	 * task's onPostExecute reads to pick the closure message.
	 */
	String mActivityId,mNextActivity,mActivity;

	String mobileNo;
	LinearLayout mShowHideLayout,mEmailLayout;
	Spinner mReasonSpinner,mProjectSpinner;
	/**
	 * mTypeOfDoc is the category given to the next attachment ("Payment", "confirmation",
	 * "booking" or "other"); addLayout compares it without regard to case.
	 */
	String mEmailStr,mTypeOfDoc;
	LinearLayout mUploadDocLayout,mPaymentProofLayout,mPaymentLayout,mPaymentBtnLayout, mConfirmationProofLayout,mConfirmationLayout, mConfirmationBtnLayout,mBookingProofLayout, mBookingLayout, mBookingBtnLayout,mOtherProofLayout,mOtherLayout,mOtherBtnLayout,mPaymentImgLayout,mBookingImgLayout,mConfirmationImgLayout,mOthersImgLayout;
	Button mPaymentGallery, mPaymentCamera,mBookingGallery, mBookingCamera,mConfirmationGallery, mConfirmationCamera,mOtherGallery, mOtherCamera,mBtnCamera,mBtnGallery;
	ImageView mPaymentIV, mBookingIV,mConfirmationIV, mOthersIV;
	/**
	 * Each entry has the form "path~type~filename", for example
	 * "/sdcard/DCIM/a.jpg~Payment~a.jpg"; addLayout stores this same list object in
	 * Constants.sUriList.
	 */
	ArrayList<String> uriList;
	/**
	 * Request codes that tell gallery and camera results apart in onActivityResult.
	 */
	int RESULT_LOAD_IMG = 1;
	int RESULT_CAMERA_IMG = 2;
	String selectedImagePath;
	/**
	 * Absolute path of the file handed to the camera; onActivityResult reads the copy in
	 * Constants.sPath rather than this field.
	 */
	String mCurrentPhotoPath;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Picked in onCreateView by SDK level and used by getAlbumDir to find the folder for camera
	 * files.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	FileInputStream fileInputStream=null;
	HashMap<String,String> mBitmap_hash;
	RelativeLayout mProjectSpinnerLayout ,mActionTakenLayout,mReasonSpinnerLayout;

	/**
	 * Created on first use in saveInOfflineMode and closed at the end of each call there.
	 */
	DBHelperJLL mDataBase=null;
	PhoneCallListener mPhoneListener;

	/**
	 * Inflates the layout, reads the arguments, attaches every listener, starts the load tasks,
	 * rebuilds attachment state from Constants and registers the call-state listener that
	 * onDestroyView removes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.myactionable_save, container,
				false);
		// Must run before anything below, since every listener and setter here uses the view
		// fields it assigns.
		instantiateView();
		mBitmap_hash=new HashMap<String, String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
		// LeadId and Mode drive the service calls and the screen shown after saving; ActivityID
		// and ActivityName later preselect and lock the action spinner.
		if (getArguments() != null) {
			mLeadId = getArguments().getString("LeadId");
			mMode = getArguments().getString("Mode");
			mActivityDateSTR = getArguments().getString("ActivityDate");
			mActivityIDSTR = getArguments().getString("ActivityID");
			mActivityNameSTR = getArguments().getString("ActivityName");
		}
		if(mActivityDateSTR != null && mActivityDateSTR.length() > 0){
			mActivityDate.setText(mActivityDateSTR);
		}

		// mUserId becomes the User_ID property of every service request this screen makes.
		JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
		if(lApp != null){
			mUserId = lApp.getUserIdStr();
			mUserName = lApp.getUserName();
		}
		if(mUserName != null && mUserName.length() > 0){
			mEmpName.setText(mUserName);
		}
		// Each camera button records the document type both in the field and in
		// Constants.sDocType, and copies the chosen action and activity date into Constants,
		// because the camera branch of onActivityResult restores them from there; the gallery
		// buttons set only mTypeOfDoc.
		mPaymentCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="Payment";
				Constants.sDocType="Payment";
				if(mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null){
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				if(mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0){
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}

				openCamera();
			}
		});
		// Gallery picks return with a content URI, so only the type needs remembering here; the
		// path comes from getPath.
		mPaymentGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="Payment";
				openGallery();
			}
		});
		// Same sequence as the payment camera button, with the lower-case type "confirmation".
		mConfirmationCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="confirmation";
				Constants.sDocType="confirmation";
				if(mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null){
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				if(mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0){
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}
				openCamera();
			}
		});
		mConfirmationGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="confirmation";
				openGallery();
			}
		});
		// Same sequence with type "booking".
		mBookingCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="booking";
				Constants.sDocType="booking";
				if(mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null){
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				if(mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0){
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}
				openCamera();
			}
		});
		mBookingGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="booking";
				openGallery();
			}
		});
		// Same sequence with type "other".
		mOtherCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="other";
				Constants.sDocType="other";
				if(mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null){
					Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
				}
				if(mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0){
					Constants.sUserActivityDate = mActivityDate.getText().toString();
				}

				openCamera();
			}
		});
		mOtherGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTypeOfDoc="other";
				openGallery();
			}
		});
		myCalendar = Calendar.getInstance();
		// The picker opens on today and its minimum date is now minus one second, so days before
		// today cannot be chosen; the pick lands in mNextActivityDate through dateVal.
		mNextActivityDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Get Current Date
				Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog lDatePickerDialog = new DatePickerDialog(getActivity(),dateVal,yy,mm,dd);
				lDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
				lDatePickerDialog.show();
			}
		});
		// Every check and the actual send happen inside saveLogActivity; the button does nothing
		// else.
		if (mSaveBtn != null) {
			mSaveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveLogActivity();
				}

			});
		}

		if(mNextActionTakenSpinner != null){
			// Three blocks run in order on each selection, and a later block overrides visibility
			// set by an earlier one; every path also clears the Constants photo, activity, date
			// and attachment values and sets uriList to null, so changing the next action drops
			// attachments gathered so far.
			mNextActionTakenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// Closure shows the upload sections and hides the action-taken row, project
					// and reason; any other choice hides the uploads and shows those rows again.
					if(mNextActionTakenSpinner.getSelectedItem() != null && mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")){
						mUploadDocLayout.setVisibility(View.VISIBLE);
						mPaymentProofLayout.setVisibility(View.VISIBLE);
						mBookingProofLayout.setVisibility(View.VISIBLE);
						mConfirmationProofLayout.setVisibility(View.VISIBLE);
						mOtherProofLayout.setVisibility(View.VISIBLE);
						mActionTakenSpinner.setVisibility(View.GONE);
						mActivityDate.setVisibility(View.GONE);
						mNextActivityDate.setVisibility(View.VISIBLE);
						mProjectSpinnerLayout.setVisibility(View.GONE);
						mReasonSpinnerLayout.setVisibility(View.GONE);
						mActionTakenLayout.setVisibility(View.GONE);
					}else{
						mUploadDocLayout.setVisibility(View.GONE);
						mPaymentProofLayout.setVisibility(View.GONE);
						mBookingProofLayout.setVisibility(View.GONE);
						mConfirmationProofLayout.setVisibility(View.GONE);
						mOtherProofLayout.setVisibility(View.GONE);
						mActionTakenSpinner.setVisibility(View.VISIBLE);
						mActivityDate.setVisibility(View.VISIBLE);
						mNextActivityDate.setVisibility(View.VISIBLE);
						mProjectSpinnerLayout.setVisibility(View.VISIBLE);
						mReasonSpinnerLayout.setVisibility(View.VISIBLE);
						Constants.sCurrentPhotoPath=null;
						Constants.sUserActivity=null;
						Constants.sUserActivityDate=null;
						Constants.sUriList = null;
						uriList=null;
						mActionTakenLayout.setVisibility(View.VISIBLE);
					}
					// Site visit and final negotiation keep the project spinner shown; for
					// anything else it is hidden, even though the block above made it visible. For
					// example "Site Visit" ends with project visible, while "Call" ends with it
					// hidden.
					if(mNextActionTakenSpinner.getSelectedItem() != null && (mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("site visit") || mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation")))
					{
						mProjectSpinnerLayout.setVisibility(View.VISIBLE);
						Constants.sCurrentPhotoPath=null;
						Constants.sUserActivity=null;
						Constants.sUserActivityDate=null;
						Constants.sUriList = null;
						uriList=null;
					}
					else
					{
						Constants.sCurrentPhotoPath=null;
						Constants.sUserActivity=null;
						Constants.sUserActivityDate=null;
						Constants.sUriList = null;
						uriList=null;
						mProjectSpinnerLayout.setVisibility(View.GONE);
					}
					// Runs last and so has the final say on the reason row: visible only for "Lead
					// Failed/Abort", hidden for every other choice including Closure.
					if(mNextActionTakenSpinner.getSelectedItem() != null && mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort"))
					{
						mReasonSpinnerLayout.setVisibility(View.VISIBLE);
						Constants.sCurrentPhotoPath=null;
						Constants.sUserActivity=null;
						Constants.sUserActivityDate=null;
						Constants.sUriList = null;
						uriList=null;
					}
					else
					{
						mReasonSpinnerLayout.setVisibility(View.GONE);
						Constants.sCurrentPhotoPath=null;
						Constants.sUserActivity=null;
						Constants.sUserActivityDate=null;
						Constants.sUriList = null;
						uriList=null;
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
					// Do nothing.
				}
			});

		}

		// Tapping a proof header toggles its camera/gallery button row between GONE and VISIBLE;
		// the three handlers below do the same for their own rows.
		mPaymentProofLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(mPaymentBtnLayout.getVisibility() == View.GONE){
					mPaymentBtnLayout.setVisibility(View.VISIBLE);
				}else{
					mPaymentBtnLayout.setVisibility(View.GONE);
				}
			}
		});

		mConfirmationProofLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(mConfirmationBtnLayout.getVisibility() == View.GONE){
					mConfirmationBtnLayout.setVisibility(View.VISIBLE);
				}else{
					mConfirmationBtnLayout.setVisibility(View.GONE);
				}
			}
		});
		mBookingProofLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(mBookingBtnLayout.getVisibility() == View.GONE){
					mBookingBtnLayout.setVisibility(View.VISIBLE);
				}else{
					mBookingBtnLayout.setVisibility(View.GONE);
				}
			}
		});
		mOtherProofLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(mOtherBtnLayout.getVisibility() == View.GONE){
					mOtherBtnLayout.setVisibility(View.VISIBLE);
				}else{
					mOtherBtnLayout.setVisibility(View.GONE);
				}
			}
		});
		// The four loads run only when a connection is found; offline, the spinners stay empty and
		// the id maps stay null. Each task shows its own progress dialog, and the Mode string
		// picks which list MobileOtherData returns.
		if (Utility.isConnectingToInternet(getActivity())) {
			String[] activityTypeParams = {mUserId,"activitytype"};
			new AsyncForLeadActivity().execute(activityTypeParams);
			String[] leadDetailParams = {mUserId,mLeadId,"LEAD"};
			AsyncForLeadDetail lAsyncForLeadDetail = new AsyncForLeadDetail();
			lAsyncForLeadDetail.execute(leadDetailParams);
			String[] projectParams = {mUserId,"project"};
			new AsyncForProject().execute(projectParams);
			String[] reasonParams = {mUserId,"leadfailreason"};
			new AsyncForReason().execute(reasonParams);


		}
		// Rebuilds attachment state left in Constants, as after the camera returns to a new view;
		// the second "~" part of each entry chooses which thumbnail to show and hides that type's
		// button row.
		selectedImagePath =Constants.sPath;
		uriList = Constants.sUriList;
		if(uriList != null  && !uriList.isEmpty()){
			for(int i=0;i<uriList.size();i++){
				String lURL = uriList.get(i);
				// An entry without "~" keeps whatever type the previous entry set, and an entry
				// with fewer than two parts clears the type so no thumbnail changes.
				if(lURL != null && lURL.contains("~")){
					String[] urlParts = lURL.split("~");
					if(urlParts != null && urlParts.length >= 2){
						mTypeOfDoc = urlParts[1];
					}
					else{
						mTypeOfDoc ="";
					}
				}
				if(mTypeOfDoc != null && mTypeOfDoc.length() > 0){
					if (mTypeOfDoc.equalsIgnoreCase("payment")) {
						mPaymentIV.setVisibility(View.VISIBLE);
						mPaymentBtnLayout.setVisibility(View.GONE);
					}else if (mTypeOfDoc.equalsIgnoreCase("confirmation")) {
						mConfirmationIV.setVisibility(View.VISIBLE);
						mConfirmationBtnLayout.setVisibility(View.GONE);
					}else if (mTypeOfDoc.equalsIgnoreCase("booking")) {
						mBookingIV.setVisibility(View.VISIBLE);
						mBookingBtnLayout.setVisibility(View.GONE);
					}else if (mTypeOfDoc.equalsIgnoreCase("other")) {
						mOthersIV.setVisibility(View.VISIBLE);
						mOtherBtnLayout.setVisibility(View.GONE);
					}
				}
			}
		}

		// The listener only logs call-state changes; it is registered here and removed with
		// LISTEN_NONE in onDestroyView.
		mPhoneListener = new PhoneCallListener();

		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		// Tapping the number places a call at once with ACTION_CALL to mobileNo, which
		// AsyncForLeadDetail fills; until that task finishes the toast is shown instead.
		mMobNoTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mobileNo != null && mobileNo.length() > 0){
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" +mobileNo));
					startActivity(callIntent);
				}
				else{
					Toast.makeText(getActivity(), "No driver number available!", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Ensures onActivityResult, postDocument and saveInOfflineMode have a list to work with.
		if(uriList == null){
			uriList = new ArrayList<String>();
		}
		handleScreenTrackingAnalytics();
		return mView;

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE)).listen(mPhoneListener,PhoneStateListener.LISTEN_NONE);
	}
	/**
	 * Sends one screen-view hit named "MyActionableSave" through the application's default
	 * analytics tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();

		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("MyActionableSave");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Launches the camera to write into a new file created in the album folder.
	 */
	private void openCamera(){

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Clears the shared path first, so if file creation fails the stale path of an earlier
		// photo is not added when a result arrives.
		Constants.sPath="";

		// Create the File where the photo should go
		File imageFile = null;
		try {
			imageFile = createImageFile();
			mCurrentPhotoPath = imageFile.getAbsolutePath();
			Constants.sPath = mCurrentPhotoPath;
			// EXTRA_OUTPUT makes the camera save the full image to this file, so the result intent
			// brings no image and the path is taken from Constants.sPath.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);

		} catch (Exception ex) {
			ex.printStackTrace();
			mCurrentPhotoPath = null;
		}
	}

	/**
	 * Builds a name from "IMG_", a yyyyMMdd_HHmmss timestamp in the default locale and "_";
	 * File.createTempFile appends a unique number and ".jpg", and with a null folder it falls back
	 * to the system temp directory.
	 */
	public File createImageFile() throws IOException {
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
	 * Returns null when external storage is not mounted or the folder cannot be created; mkdirs
	 * returning false for a folder that already exists is the normal case and keeps the folder.
	 */
	public File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			try {
				storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

				if (storageDir != null) {
					if (! storageDir.mkdirs()) {
						if (! storageDir.exists()){
							Log.d("CameraSample", "failed to create directory");
							return null;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}
	@Override  
	public void onAttach(Context context) {  
		super.onAttach(context); 
		if (context instanceof Activity){
			dashboardAgent=(Dashboard_Agent) context;
		}
	} 
	/**
	 * Opens a chooser over ACTION_GET_CONTENT for images; the pick comes back under
	 * RESULT_LOAD_IMG.
	 */
	private void openGallery(){

		Intent intent = new Intent();
		// Show only images, no videos or anything else
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Always show the chooser (if there are multiple options available)
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMG);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode ==Activity.RESULT_OK && requestCode == RESULT_LOAD_IMG) {
			Uri selectedImageUri = data.getData();
			if(uriList == null){
				uriList = new ArrayList<String>();
			}
			// Get the path from the Uri
			selectedImagePath = getPath(selectedImageUri);
			String lFileName = "";
			if(selectedImagePath != null && selectedImagePath.length()>0){
				if(uriList != null)
				{
					// The file name is the last "/" segment, so "/storage/DCIM/a.jpg" gives
					// "a.jpg".
					String[] lImgNameArr = selectedImagePath.split("/");
					if(lImgNameArr != null && lImgNameArr.length > 0){
						lFileName = lImgNameArr[lImgNameArr.length - 1] ;
					}
					uriList.add(selectedImagePath+"~"+mTypeOfDoc+"~"+lFileName);
				}
				addLayout();
			}else{
				Toast.makeText(getActivity(), "Select the image from proper path", Toast.LENGTH_LONG).show();
			}
		}

		if (requestCode == RESULT_CAMERA_IMG && resultCode == Activity.RESULT_OK) {
			if(uriList == null){
				uriList = new ArrayList<String>();
			}

			// Restores the action the user had chosen before the camera by case-insensitive name
			// match; with no match the count stays 0 and the placeholder item is selected.
			if(Constants.sUserActivity != null && mActionTakenSpinner != null &&  mActivityList != null && mActivityList.size() > 0){
				int count =0;
				for(int i=0;i<mActivityList.size();i++){
					if(mActivityList.get(i).equalsIgnoreCase(Constants.sUserActivity)){
						count = i;
						break;
					}
				}
				mActionTakenSpinner.setSelection(count);
			}
			if(Constants.sUserActivityDate != null && mActivityDate != null){
				mActivityDate.setText(Constants.sUserActivityDate);
			}
			// Type and path come from Constants, written by the camera buttons and openCamera, not
			// from fields that may have been reset.
			mTypeOfDoc = Constants.sDocType;
			selectedImagePath =Constants.sPath;
			String lFileName = "";
			if(selectedImagePath != null && selectedImagePath.length()>0){
				if(uriList != null)
				{
					String[] lImgNameArr = selectedImagePath.split("/");
					if(lImgNameArr != null && lImgNameArr.length > 0){
						lFileName = lImgNameArr[lImgNameArr.length - 1] ;
					}
					uriList.add(selectedImagePath +"~"+mTypeOfDoc+"~"+lFileName);
				}
				addLayout();
			}

		}
	}


	/**
	 * Clears the four attachment lists and rebuilds one row per uriList entry, each with the file
	 * name and a delete icon, added to the list whose type matches the entry's second part;
	 * entries with any other type get no row.
	 */
	private void addLayout() {
		mPaymentImgLayout.removeAllViews();
		mConfirmationImgLayout.removeAllViews();
		mOthersImgLayout.removeAllViews();
		mBookingImgLayout.removeAllViews();
		// Publishes the list so the delete handlers and a rebuilt view see the same entries.
		Constants.sUriList = uriList;

		if(uriList != null && uriList.size() > 0){
			for(int i=0;i<uriList.size();i++){
				// Entries added in this class always have three "~" parts, which lParts[1] below
				// relies on.
				String[] lParts = uriList.get(i).split("~");
				if(lParts != null && lParts.length > 0){

					LinearLayout lLayout = new LinearLayout(getActivity());
					LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0);
					lLayout.setOrientation(LinearLayout.HORIZONTAL);
					lLayout.setLayoutParams(lparam);
					lLayout.setPadding(5, 5, 5, 5);

					LinearLayout.LayoutParams ldim = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
					TextView lNameTV = new TextView(getActivity());					
					lNameTV.setLayoutParams(ldim);					
					lNameTV.setId(i*1000);
					lNameTV.setText(lParts[lParts.length - 1]);
					lNameTV.setTextSize(16);
					// The label's tag holds the full file path from the entry's first part.
					lNameTV.setTag(lParts[0]);
					lLayout.addView(lNameTV);					
					LinearLayout.LayoutParams ldim1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);  
					final ImageView ldel = new ImageView(getActivity());
					ldel.setLayoutParams(ldim1);
					ldel.setId(i*400);
					ldel.setBackgroundResource(R.drawable.delete);
					// The tag is the entry's index at build time; every delete calls addLayout,
					// which rebuilds all rows, so tags stay aligned with list positions.
					ldel.setTag(i);
					lLayout.addView(ldel);

					ldel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Deletes by index from the shared list and redraws; for example,
							// deleting index 1 of three entries leaves two, and the rebuilt rows
							// carry tags 0 and 1.
							uriList = Constants.sUriList;
							String lTag = ldel.getTag().toString();
							if(!TextUtils.isEmpty(lTag)){
								int lindex = Integer.parseInt(lTag);
								if(lindex < uriList.size()){
									uriList.remove(lindex);
								}
								Constants.sUriList = uriList;
								addLayout();
							}
						}
					});

					if(lParts[1].equalsIgnoreCase("payment")){
						mPaymentImgLayout.addView(lLayout);
						mPaymentImgLayout.setVisibility(View.VISIBLE);
					}
					else if(lParts[1].equalsIgnoreCase("confirmation")){
						mConfirmationImgLayout.addView(lLayout);
						mConfirmationImgLayout.setVisibility(View.VISIBLE);
					}
					else if(lParts[1].equalsIgnoreCase("booking")){
						mBookingImgLayout.addView(lLayout);
						mBookingImgLayout.setVisibility(View.VISIBLE);
					}
					else if(lParts[1].equalsIgnoreCase("other")){
						mOthersImgLayout.addView(lLayout);
						mOthersImgLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**
	 * Asks the host's managedQuery for the MediaStore DATA column of the URI, tying the cursor to
	 * the activity's lifecycle; a null cursor falls back to the URI's own path, and a cursor
	 * without that column or rows gives null.
	 */
	public String getPath(Uri uri) {
		String path =null;
		if(uri != null){
			String[] projection = {MediaStore.Images.Media.DATA };

			Cursor cursor = dashboardAgent.managedQuery(uri, projection, null, null, null);
			if(cursor!=null)

			{

				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				if(column_index >= 0 && cursor.moveToFirst()){
					path = cursor.getString(column_index);
				}
			}
			else{
				path = uri.getPath();
			}

		}
		return path;
	}
	/**
	 * Writes a picked day into myCalendar, mDateAction and mActivityDate in yyyy-MM-dd with US
	 * locale.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		}

		private void updateLabel() {

			String myFormat = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);
			mDateAction=sdf.format(myCalendar.getTime());
			mActivityDate.setText(sdf.format(myCalendar.getTime()));

		}

	};

	Calendar myCalendarVal = Calendar.getInstance();
	/**
	 * Used by the next-date picker; monthOfYear is zero-based like Calendar.MONTH, so it is set
	 * directly.
	 */
	DatePickerDialog.OnDateSetListener dateVal = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendarVal.set(Calendar.YEAR, year);
			myCalendarVal.set(Calendar.MONTH, monthOfYear);
			myCalendarVal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateNextLabel();
		}

	};
	/**
	 * Formats now as yyyy-MM-dd and parses it back, giving today's date at midnight; if that
	 * throws, mCurrentDate is null and saveLogActivity skips its closure and date-checked send
	 * paths.
	 */
	private void setCurrentDate(){
		//Get Current Date
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String ldate = sdf.format(calendar.getTime());
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			mCurrentDate = df.parse(ldate);

		} catch (Exception e) {
			e.printStackTrace();
			mCurrentDate = null;
		}
	}
	/**
	 * Writes the chosen day into mNextActivityDate as zero-padded yyyy-MM-dd with US locale, the
	 * same form saveLogActivity parses and sends.
	 */
	private void updateNextLabel() {
		String myFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		mDateAction=sdf.format(myCalendarVal.getTime());
		mNextActivityDate.setText(sdf.format(myCalendarVal.getTime()));
	}
	/**
	 * An "Admin" profile, compared without case, opens Dashboard_Admin, any other opens
	 * Dashboard_Fragment; the transaction uses add, so this fragment stays in the container
	 * underneath.
	 */
	private void openDashboard(){
		JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
		if(lApp != null){
			mProfile = lApp.getProfile();
		}
		if(mProfile != null && mProfile.length() > 0 && mProfile.equalsIgnoreCase("Admin")){
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}else{
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}
	}
	/**
	 * Looks up every view this class uses; any id missing from the layout leaves its field null
	 * and a later setter throws.
	 */
	private void instantiateView() {        	
		mActionTakenSpinner = (Spinner) mView.findViewById(R.id.actionTakenSpinner);
		mNextActionTakenSpinner= (Spinner) mView.findViewById(R.id.nextActivity);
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
		mShowHideLayout = (LinearLayout)mView.findViewById(R.id.ShowHideLayout);

		mEmpName = (TextView)mView.findViewById(R.id.EmpName);
		mProjectSpinnerLayout = (RelativeLayout)mView.findViewById(R.id.ProjectSpinnerLayout);
		mReasonSpinnerLayout = (RelativeLayout)mView.findViewById(R.id.ReasonSpinnerLayout);
		mLogo= (ImageView)mView.findViewById(R.id.logo);
		// The logo returns the user to the dashboard without saving.
		mLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDashboard();
			}
		});
		mUploadDocLayout =(LinearLayout)mView.findViewById(R.id.uploadDocLayout);
		mPaymentProofLayout =(LinearLayout)mView.findViewById(R.id.PaymentProofLayout);
		mPaymentLayout =(LinearLayout)mView.findViewById(R.id.PaymentProof);
		mPaymentBtnLayout =(LinearLayout)mView.findViewById(R.id.PaymentButtonsLayout); 
		mConfirmationProofLayout =(LinearLayout)mView.findViewById(R.id.ConfirmationLetterLayout);
		mConfirmationLayout =(LinearLayout)mView.findViewById(R.id.ConfirmationProof);
		mConfirmationBtnLayout =(LinearLayout)mView.findViewById(R.id.ConfirmationButtonsLayout);
		mBookingProofLayout =(LinearLayout)mView.findViewById(R.id.BookingFormLayout);
		mBookingLayout =(LinearLayout)mView.findViewById(R.id.BookingProof);
		mBookingBtnLayout =(LinearLayout)mView.findViewById(R.id.BookingButtonsLayout);
		mOtherProofLayout =(LinearLayout)mView.findViewById(R.id.OthersDocLayout);
		mOtherLayout =(LinearLayout)mView.findViewById(R.id.OthersProof);
		mOtherBtnLayout =(LinearLayout)mView.findViewById(R.id.OthersButtonsLayout);

		mPaymentGallery = (Button)mView.findViewById(R.id.PaymentGallery);
		mPaymentCamera = (Button)mView.findViewById(R.id.PaymentCamera);
		mBookingGallery = (Button)mView.findViewById(R.id.BookingGallery);
		mBookingCamera = (Button)mView.findViewById(R.id.BookingCamera);
		mConfirmationGallery = (Button)mView.findViewById(R.id.ConfirmationGallery);
		mConfirmationCamera = (Button)mView.findViewById(R.id.ConfirmationCamera);
		mOtherGallery = (Button)mView.findViewById(R.id.OthersGallery);
		mOtherCamera = (Button)mView.findViewById(R.id.OthersCamera);

		mPaymentIV =(ImageView)mView.findViewById(R.id.PaymentIV);
		mBookingIV =(ImageView)mView.findViewById(R.id.BookingIV);
		mConfirmationIV =(ImageView)mView.findViewById(R.id.ConfirmationIV);
		mOthersIV =(ImageView)mView.findViewById(R.id.OthersIV);
		mActionTakenLayout = (RelativeLayout)mView.findViewById(R.id.actionTakenLayout);
		mSameMonthCB = (CheckBox)mView.findViewById(R.id.sameMonth);

		mPaymentImgLayout= (LinearLayout)mView.findViewById(R.id.PaymentAttachmentList);
		mBookingImgLayout= (LinearLayout)mView.findViewById(R.id.BookingAttachmentList);
		mConfirmationImgLayout=(LinearLayout)mView.findViewById(R.id.ConfirmationAttachmentList);
		mOthersImgLayout=(LinearLayout)mView.findViewById(R.id.OthersAttachmentList);
		mEmailLayout = (LinearLayout)mView.findViewById(R.id.EmailLayout);
	}
	/**
	 * Uploads each attachment: splits the entry into path and type, opens the file and hands the
	 * stream with the lead id and type to HttoFileUpload.Send_Now, closing it afterwards; runs on
	 * the thread that calls it, here the save button's click.
	 */
	private void postDocument(){
		if(uriList != null && !uriList.isEmpty()){
			for(int i=0;i<uriList.size();i++){
				try {
					String lTypeOfDoc ="";
					String lURL = uriList.get(i);
					if(lURL != null && lURL.contains("~")){
						String[] urlParts = lURL.split("~");
						// An entry without "~" keeps its whole text as the path and an empty type;
						// a missing file is logged and skipped while the rest continue.
						if(urlParts != null && urlParts.length > 0){
							lTypeOfDoc = urlParts[1];
							lURL = urlParts[0];
						}
					}
					FileInputStream fstrm = new FileInputStream(lURL);
					HttoFileUpload hfu = new HttoFileUpload(lURL,dashboardAgent,mLeadId,lTypeOfDoc);
					hfu.Send_Now(fstrm);
					try {
						fstrm.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Validates the form, maps spinner texts to ids and sends or stores the activity; each failed
	 * check shows a message and returns or falls through without sending.
	 */
	private void saveLogActivity()
	{
		// Defaults sent when nothing is chosen: "-1" for missing activity ids, "0" for project and
		// reason, "No" for the same-month flag.
		String lAction = "";
		String lActionId = "-1";
		String lTYpe="";
		String lActionDate = "";
		String lNextAction = "";
		String lNextActionDate = "";
		String lNextActionId = "-1";
		String lComments = "";
		String lProjectId = "0";
		String lIsSameMonth = "No";
		String lReasonId="0";
		Boolean isLeadFailed=false;

		// The action id is looked up by the selected text; the placeholder "Action Taken" is added
		// to the list but never to the map, so selecting it yields a null id.
		if(mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null){
			lAction = mActionTakenSpinner.getSelectedItem().toString();
			if(mActivityListHashMap != null && mActivityListHashMap.size() > 0 && lAction != null && lAction.length() > 0){				
				lTYpe = lAction;
				lActionId = mActivityListHashMap.get(lAction);
				mActivityId=lActionId;
			}
		}
		if(mNextActionTakenSpinner != null && mNextActionTakenSpinner.getSelectedItem() != null){
			lNextAction =mNextActionTakenSpinner.getSelectedItem().toString();
			if(mActivityListHashMap != null && mActivityListHashMap.size() > 0 && lNextAction != null && lNextAction.length() > 0){				
				lNextActionId = mActivityListHashMap.get(lNextAction);				
			}
		}
		// Since both spinners show non-empty text once loaded, a date is required whenever their
		// adapters are set.
		if(lAction  != null && lAction.length() > 0){
			if(mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().length() > 0){
				lActionDate = mActivityDate.getText().toString();
			}else{
				Utility.showAlert("Please enter activity date.", getActivity());
				return;
			}
		}
		if(lNextAction  != null && lNextAction.length() > 0){
			if(mNextActivityDate != null && mNextActivityDate.getText() != null && mNextActivityDate.getText().length() > 0){
				lNextActionDate = mNextActivityDate.getText().toString();
			}else{
				Utility.showAlert("Please enter next activity date.", getActivity());
				return;
			}
		}
		// Comments are mandatory; an empty field gets an inline error and nothing is sent.
		if(mAdditionalComments != null && mAdditionalComments.getText() != null){
			if(mAdditionalComments.getText().toString() != null && mAdditionalComments.getText().toString().length() > 0){
				lComments = mAdditionalComments.getText().toString();
			}else{
				mAdditionalComments.setError("Please enter additional comments");
				return;
			}
		}		

		// Checks run in this order: a real next action must be chosen, then a project for site
		// visit or final negotiation, then a reason when the lead failed; only after all three
		// does anything get built or sent.
		if(mNextActionTakenSpinner.getSelectedItem() == null || (mNextActionTakenSpinner.getSelectedItem().toString().length()>0 && mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Next Action")))
		{
			Utility.showAlert("Please select next Activity!", getActivity());

		}
		else if(mNextActionTakenSpinner.getSelectedItem() != null && (mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("site visit") || mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation")) && mProjectSpinner.getSelectedItem() != null && mProjectSpinner.getSelectedItem().toString().equalsIgnoreCase("select project"))
		{
			Utility.showAlert("Please select project.", dashboardAgent);
		}
		else{
			// The lead counts as failed if either spinner shows "Lead Failed/Abort".
			if(mNextActionTakenSpinner.getSelectedItem() != null && mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")){
				isLeadFailed=true;
			}
			if(mActionTakenSpinner.getSelectedItem() != null && mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")){
				isLeadFailed=true;
			}
			if(isLeadFailed && mReasonSpinner != null && mReasonSpinner.getSelectedItem() != null && mReasonSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Reason"))
			{
				Utility.showAlert("Please select reason to continue.", dashboardAgent);
			}
			else{
				// The reason id comes from the selected reason's text; "Select Reason" was already
				// rejected above.
				if(isLeadFailed && mReasonHashMap != null && mReasonHashMap.size() > 0){
					String lReason = mReasonSpinner.getSelectedItem().toString();
					if(lReason != null && lReason.length() > 0){
						lTYpe = lAction;
						lReasonId = mReasonHashMap.get(lReason);
					}
				}

				// Only a known project name sets the id, so "Select Project" or an unloaded list
				// leaves "0".
				if(mProjectHashMap != null && mProjectSpinner.getSelectedItem() != null && mProjectHashMap.containsKey(mProjectSpinner.getSelectedItem().toString())){
					lProjectId = mProjectHashMap.get(mProjectSpinner.getSelectedItem().toString());
				}
				if(mSameMonthCB != null && mSameMonthCB.isChecked()){
					lIsSameMonth = "Yes";
				}

				// Slot order: 0 user, 1 lead, 2 type, 3 action id, 4 action date, 5 next id, 6
				// next date, 7 project, 8 comments, 9 same month, 10 reason. The save task packs
				// slots 2, 10 and 9 into its Type property, so "Call", reason "0" and "No" become
				// "Call^0$No".
				String[] param = {mUserId,mLeadId,lTYpe,lActionId,lActionDate,lNextActionId,lNextActionDate,lProjectId,lComments,lIsSameMonth,lReasonId};
				try {

					// A blank or malformed action date throws here, leaving mLast_Date at its
					// earlier value.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					mLast_Date = df.parse(lActionDate);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Lead failed: the record is sent as type "Lead failed" with the Lead Failed/Abort
				// id, dated by the next-activity field, and with next id "-1" and an empty next
				// date; the locals mirror the slots for the offline call.
				if(isLeadFailed && param!= null){
					param[2]="Lead failed";
					param[3]= mActivityListHashMap.get("Lead Failed/Abort");
					lActionId= param[3];
					param[4]= mNextActivityDate.getText().toString();
					lActionDate = param[4];
					param[5]= "-1";
					lNextActionId = param[5];
					param[6]= "";
					lNextActionDate = param[6];

					if (Utility.isConnectingToInternet(getActivity())) {
						new AsyncForSaveLogActivity().execute(param);
					}
					else {
						saveInOfflineMode( mUserId, mLeadId, lTYpe,lActionId, lActionDate, lNextActionId, lNextActionDate, lProjectId, lComments,lIsSameMonth,lReasonId);
					}
				}


				// Runs after the lead-failed branch as well as for every other case.
				setCurrentDate();
				if(mLast_Date != null && mCurrentDate != null )
				{

					// Closure: slots are rewritten like the lead-failed case with type "closure"
					// and the Closure id, and mActivityId becomes "0" so the save task shows the
					// closure message; documents are uploaded first, then the log is sent or
					// stored.
					if(mNextActionTakenSpinner != null && mNextActionTakenSpinner.getSelectedItem() != null && mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")){
						if(param != null){
							param[2]="closure";
							lTYpe = "closure";
							param[3]= mActivityListHashMap.get("Closure");
							lActionId= param[3];
							param[4]= mNextActivityDate.getText().toString();
							lActionDate = param[4];
							param[5]= "-1";
							lNextActionId = param[5];
							param[6]= "";
							lNextActionDate = param[6];
							mActivityId="0";
						}
						if(Utility.isConnectingToInternetForActivity(getActivity())){
							postDocument();
						}

						if (Utility.isConnectingToInternet(getActivity())) {
							new AsyncForSaveLogActivity().execute(param);
						}
						else {
							saveInOfflineMode( mUserId, mLeadId, lTYpe,lActionId, lActionDate, lNextActionId, lNextActionDate, lProjectId, lComments,lIsSameMonth,lReasonId);
						}
					}
					// The lead-failed and closure branches above leave lNextActionDate empty, so
					// this general path runs only for ordinary next actions with both dates
					// filled.
					if(!TextUtils.isEmpty(lActionDate) && !lActionDate.equals("-1") && !TextUtils.isEmpty(lNextActionDate) && !lNextActionDate.equals("-1")){
						// When Utility.checkNextActivityDateValidation rejects the pair, the alert
						// asks for a next date not before the activity date and nothing is sent.
						if(Utility.checkNextActivityDateValidation(lActionDate, lNextActionDate)){
							if (Utility.isConnectingToInternet(getActivity())) {
								new AsyncForSaveLogActivity().execute(param);
							}
							else {
								saveInOfflineMode( mUserId, mLeadId, lTYpe,lActionId, lActionDate, lNextActionId, lNextActionDate, lProjectId, lComments,lIsSameMonth,lReasonId);
							}
						}
						else{
							Utility.showAlert("Next Activity Date should be greater than or equal to Activity Date.", dashboardAgent);
						}
					}
				}
			}
		}
	}
	/**
	 * Stores one activity row, then one URL row per attachment keyed by the lead id, so offline
	 * entries keep their "path~type~filename" form; the helper is closed after success and after a
	 * logged failure.
	 */
	private void saveInOfflineMode(String lUserId, String lLeadId, String lTYpe, String lActionId,	String lActionDate, String lNextActionId,	String lNextActionDate,	String lProjectId, String lComments,String lSameMonth,String lReasonId) {

		try {
			if (mDataBase == null) {
				mDataBase = new DBHelperJLL(getActivity());
			}
			mDataBase.insertActivity(lUserId, lLeadId, lTYpe,lActionId, lActionDate, lNextActionId, lNextActionDate, lProjectId, lComments,lSameMonth,lReasonId);
			if(uriList != null && !uriList.isEmpty()){
				for(int i=0;i<uriList.size();i++){
					mDataBase.insertURL(uriList.get(i),lLeadId);
				}
			}
			Toast.makeText(getActivity(),"Activity saved in offline mode.", 400000).show();
			mDataBase.close();
		} catch (Exception e) {
			e.printStackTrace();
			mDataBase.close();
		}

	}
	/**********************************************AsyncTask for Lead Activity *********************************************************************/
	private class AsyncForLeadActivity extends AsyncTask<String, Void, String> {
		/**
		 * Created with the task, on the thread that calls execute, which is the UI thread in
		 * onCreateView.
		 */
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
			String webResponse = "";
			// Returns null when cancelled; a network or SOAP failure leaves the empty string,
			// which the parser then rejects.
			if (isCancelled()) {
				webResponse = null;
			} else {
				try {
					String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "";
					String URL = "https://panel.crm.example/service.asmx";
					String SOAP_ACTION = "";

					METHOD_NAME = "MobileOtherData";
					if (METHOD_NAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
					}

					if (METHOD_NAME != "" && METHOD_NAME.length() > 0) {
						SoapObject request = new SoapObject(NAMESPACE,
								METHOD_NAME);

						request.addProperty("User_ID", param[0]);
						request.addProperty("Mode", param[1]);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = request;
						// dotNet makes ksoap2 encode the envelope the way .NET web services
						// expect.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);
						SoapPrimitive response = (SoapPrimitive) envelope
								.getResponse();
						webResponse = response.toString();
						Log.d("xml", webResponse);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed for any non-null result, empty included; the getActivity
			// check stops UI work once the fragment is detached.
			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if (getActivity() == null) {
				return;
			}
			parseAndSetActivity(result);

			// The action spinner gets a copy that keeps "Action Taken"; the list itself then has
			// index 0 replaced with "Next Action" for the next spinner. For ["Action
			// Taken","Call","Closure"] the next spinner shows ["Next Action","Call","Closure"].
			if (mActivityList != null
					&& mActivityList.size() > 0) {
				ArrayAdapter adapter = new ArrayAdapter(getActivity(),R.layout.spinner_item_text,
						new ArrayList<String>(mActivityList));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mActionTakenSpinner.setAdapter(adapter);
				mActivityList.remove(0);
				mActivityList.add(0,"Next Action");
				ArrayAdapter nextAdapter = new ArrayAdapter(getActivity(),R.layout.spinner_item_text,
						mActivityList);
				nextAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mNextActionTakenSpinner.setAdapter(nextAdapter);
				
				// With an ActivityID argument, the action spinner is set by case-insensitive name
				// match on the next-action list and locked; a name with no match leaves index 0.
				if(mActivityIDSTR != null && mActivityIDSTR.length() > 0 && mActivityList != null){
					int index =0;
					for(int i=0;i<mActivityList.size();i++){
						if(mActivityList.get(i).equalsIgnoreCase(mActivityNameSTR)){
							index = i;
							break;
						}
					}
					mActionTakenSpinner.setSelection(index);
					mActionTakenSpinner.setEnabled(false);
					mActionTakenSpinner.setClickable(false);
				}
			}
		}

		/**
		 * Each Return element adds its ACTIVITY_TYPE as a list item and maps it to ACTIVITY_ID;
		 * both collections are rebuilt from scratch, so a parse failure after this point leaves
		 * them partly filled.
		 */
		private void parseAndSetActivity(String result) {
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

					mActivityList = new ArrayList<String>();
					mActivityListHashMap = new HashMap<String, String>();

					mActivityList.add("Action Taken");

					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);

						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element returnElement = (Element) node;
							if (returnElement != null) {
								mActivityListHashMap.put(Utility.getValue(
										"ACTIVITY_TYPE", returnElement),
										Utility.getValue("ACTIVITY_ID",
												returnElement));
								mActivityList.add(Utility.getValue(
										"ACTIVITY_TYPE", returnElement));
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**********************************************AsyncTask for Lead Detail *********************************************************************/
	private class AsyncForLeadDetail extends AsyncTask<String, Void, String> {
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
			String webResponse = "";
			if (isCancelled()) {
				webResponse = null;
			} else {
				try {
					String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "";
					String URL = "https://panel.crm.example/service.asmx";
					String SOAP_ACTION = "";

					METHOD_NAME = "LeadDetail";
					if (METHOD_NAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
					}

					if (METHOD_NAME != "" && METHOD_NAME.length() > 0) {
						SoapObject request = new SoapObject(NAMESPACE,
								METHOD_NAME);
						request.addProperty("User_ID", param[0]);
						request.addProperty("ID", param[1]);
						request.addProperty("Mode", param[2]);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);
						SoapPrimitive response = (SoapPrimitive) envelope
								.getResponse();
						webResponse = response.toString();
						Log.d("xml", webResponse);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			// Unlike the other load tasks, parsing runs without checking getActivity; an empty
			// result makes the parser throw and the views keep their layout text.
			parseAndSetDetails(result);
		}
		/**
		 * Every Return element overwrites the same fields, so the last one decides what is shown;
		 * each empty value hides its view instead of showing a blank label.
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
							Element returnElement = (Element) node;
							if (returnElement != null) {
								// mobileNo feeds the tap-to-call handler, and mEmailStr decides
								// whether the email row stays visible.
								mobileNo = Utility.getValue("MOBILE",returnElement);
								mEmailStr =Utility.getValue("EMAIL_ID",returnElement);
								String leadSource =Utility.getValue("LEAD_SOURCE",returnElement);
								String budget =Utility.getValue("BUDGET",returnElement);						
								String config =Utility.getValue("AREA",returnElement);
								String location = Utility.getValue("LOCATION",returnElement);
								String project = Utility.getValue("PROJECT",returnElement);
								String Name = Utility.getValue("NAME",returnElement);	

								mLeadNameTV.setText(Name);
								if(mobileNo != null && mobileNo.length() > 0){
									mMobNoTV.setText(mobileNo+" (M)");
									mMobNoTV.setTypeface(null, Typeface.BOLD);
								}else{
									mMobNoTV.setVisibility(View.GONE);
								}
								if(mEmailStr != null && mEmailStr.length() > 0){
									mEmailTV.setText(mEmailStr);
									mEmailTV.setTypeface(null, Typeface.BOLD);
								}else{
									mEmailLayout.setVisibility(View.GONE);
								}
								if(leadSource != null && leadSource.length() > 0){
									mLeadSourceTV.setText("Lead Source : "+ leadSource);
								}else{
									mLeadSourceTV.setVisibility(View.GONE);
								}
								if( budget != null && budget.length() > 0){
									mBudgetTV.setText("Budget : "+ budget);
								}else{
									mBudgetTV.setVisibility(View.GONE);
								}
								if( location != null && location.length() > 0){
									mLocationTV.setText("Preferred Location : "+location);
								}else{
									mLocationTV.setVisibility(View.GONE);
								}
								if( project != null && project.length() > 0){
									mProjectTV.setText("Project : "+ project);
								}else{
									mProjectTV.setVisibility(View.GONE);
								}
								if(config != null && config.length() > 0){
									mConfigurationTV.setText("Preferred Configuration : "+config);
								}else{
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
	/**********************************************AsyncTask for getting project list *********************************************************************/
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
			String webResponse = "";
			if (isCancelled()) {
				webResponse = null;
			} else {
				try {
					String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "";
					String URL = "https://panel.crm.example/service.asmx";
					String SOAP_ACTION = "";

					METHOD_NAME = "MobileOtherData";
					if (METHOD_NAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
					}

					if (METHOD_NAME != "" && METHOD_NAME.length() > 0) {
						SoapObject request = new SoapObject(NAMESPACE,
								METHOD_NAME);
						request.addProperty("User_ID", param[0]);
						request.addProperty("Mode", param[1]);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);
						SoapPrimitive response = (SoapPrimitive) envelope
								.getResponse();
						webResponse = response.toString();
						Log.d("xml", webResponse);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if (getActivity() == null) {
				return;
			}
			parseAndSetProject(result);

			if (mProjectArrSpinner != null && mProjectArrSpinner.length > 0) {
				ArrayAdapter adapter = new ArrayAdapter(getActivity(),
						R.layout.spinner_item_text, mProjectArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mProjectSpinner.setAdapter(adapter);
			}
			mShowHideLayout.setVisibility(View.VISIBLE);
		}
		/**
		 * Slot 0 holds "Select Project", so the array is one longer than the Return count; element
		 * i goes to slot i+1 and its name maps to PROJECT_ID.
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
					mProjectHashMap = new HashMap<String,String>();
					mProjectArrSpinner[0] = "Select Project";
					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);

						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element returnElement = (Element) node;
							if (returnElement != null) {
								mProjectHashMap.put(Utility.getValue("PROJECT_NAME", returnElement), Utility.getValue("PROJECT_ID", returnElement));
								mProjectArrSpinner[i + 1] = Utility.getValue("PROJECT_NAME", returnElement);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**********************************************AsyncTask for getting lead fail reason list *********************************************************************/
	private class AsyncForReason extends AsyncTask<String, Void, String> {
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
			String webResponse = "";
			if (isCancelled()) {
				webResponse = null;
			} else {
				try {
					String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "";
					String URL = "https://panel.crm.example/service.asmx";
					String SOAP_ACTION = "";

					METHOD_NAME = "MobileOtherData";
					if (METHOD_NAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
					}

					if (METHOD_NAME != "" && METHOD_NAME.length() > 0) {
						SoapObject request = new SoapObject(NAMESPACE,
								METHOD_NAME);
						request.addProperty("User_ID", param[0]);
						request.addProperty("Mode", param[1]);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);
						SoapPrimitive response = (SoapPrimitive) envelope
								.getResponse();
						webResponse = response.toString();
						Log.d("xml", webResponse);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if (getActivity() == null) {
				return;
			}
			parseAndSetReason(result);

			if (mReasonArrSpinner != null && mReasonArrSpinner.length>0) {
				ArrayAdapter adapter = new ArrayAdapter(getActivity(),
						R.layout.spinner_item_text, mReasonArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mReasonSpinner.setAdapter(adapter);
			}
			mShowHideLayout.setVisibility(View.VISIBLE);
		}
		/**
		 * Slot 0 holds "Select Reason", which saveLogActivity checks for; element i goes to slot
		 * i+1 and STATUS_DESC maps to STATUS_ID.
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
					mReasonHashMap = new HashMap<String,String>();
					mReasonArrSpinner[0] = "Select Reason";
					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);

						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element returnElement = (Element) node;
							if (returnElement != null) {
								mReasonHashMap.put(Utility.getValue("STATUS_DESC", returnElement), Utility.getValue("STATUS_ID", returnElement));
								mReasonArrSpinner[i + 1] = Utility.getValue("STATUS_DESC", returnElement);
							}
						}
					}
				}



			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**********************************************AsyncTask for save activity log *********************************************************************/
	private class AsyncForSaveLogActivity extends AsyncTask<String, Void, String> {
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
			String webResponse = "";
			if (isCancelled()) {
				webResponse = null;
			} else {
				try {
					String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "";
					String URL = "https://panel.crm.example/service.asmx";
					String SOAP_ACTION = "";

					METHOD_NAME = "LogActivity";
					if (METHOD_NAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
					}

					if (METHOD_NAME != "" && METHOD_NAME.length() > 0) {
						SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
						request.addProperty("User_ID", param[0]);
						request.addProperty("ID", param[1]);
						// Type carries three values in one string as type^reason$sameMonth; the
						// other slots map one-to-one onto properties, and slots 9 and 10 travel
						// only inside Type.
						request.addProperty("Type", param[2]+"^"+param[10]+"$"+param[9]);
						request.addProperty("Activity", param[3]);
						request.addProperty("ActivityDate", param[4]);
						request.addProperty("NextActivity", param[5]);
						request.addProperty("NextActivityDate",param[6]);
						request.addProperty("ProjectId",param[7]);
						request.addProperty("Comments",param[8]);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);
						SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
						webResponse = response.toString();
						Log.d("xml", webResponse);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if (getActivity() == null) {
				return;
			}
			// Success is any reply containing "Success"; otherwise the server's text is shown, or
			// a generic message for a null or empty reply, and the screen stays open.
			if (result == null || !result.contains("Success")) {
				Toast.makeText(getActivity(), result != null && result.length() > 0 ? result : "Oops, something went wrong!", Toast.LENGTH_LONG).show();
				return;
			}
			// "0" is set only on the closure path, which gets the closure alert; every other
			// success shows the toast.
			if (mActivityId != null && Integer.parseInt(mActivityId) == 0){
				Utility.showAlert("Congratulations, closure documents are uploaded. Ensure to close the deal on CRM", getActivity());

			}
			else{
				Toast.makeText(getActivity(), "Lead Activity has been Logged successfully.", (10 * 60000)).show();
			}
			Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
			FragmentTransaction fragmentTransaction = lActivity.getSupportFragmentManager().beginTransaction();
			if(mMode.equalsIgnoreCase("TODO")){
				To_Do_Listing fragobjdash = new To_Do_Listing();
				Bundle args = new Bundle();
				args.putString("Mode", mMode);
				fragobjdash.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
			}else if(mMode.equalsIgnoreCase("Search")){
				Search_Fragment fragobjdash = new Search_Fragment();
				Bundle args = new Bundle();
				args.putString("Mode", mMode);
				fragobjdash.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
			}
			else{
				Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
				Bundle args = new Bundle();
				args.putString("Mode", mMode);
				fragobjdash.setArguments(args);
				fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
			}
		}
	}

	/**
	 * Tracks whether a call went off-hook so the return to idle can be told apart from the first
	 * idle callback; it only logs.
	 */
	private class PhoneCallListener extends PhoneStateListener {

		private boolean isPhoneCalling = false;

		String LOG_TAG = "LOGGING 123";

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (TelephonyManager.CALL_STATE_RINGING == state) {
				// phone ringing
				Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
			}

			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				// active
				Log.i(LOG_TAG, "OFFHOOK");

				// Set on off-hook and cleared on the next idle, so the "restart app" log line
				// appears once per finished call.
				isPhoneCalling = true;
			}

			if (TelephonyManager.CALL_STATE_IDLE == state) {
				// run when class initial and phone call ended, need detect flag
				// from CALL_STATE_OFFHOOK
				Log.i(LOG_TAG, "IDLE");

				if (isPhoneCalling) {

					Log.i(LOG_TAG, "restart app");

					isPhoneCalling = false;
				}

			}
		}

	}
}
