/*
 * Shows one offline lead, picked by the "Position" argument from Constants.sLeadsOfflineListing,
 * and records an activity against it in the local DBHelperJLL store. onCreateView binds the views,
 * fills the action, next-activity, project and reason spinners from the database, then preloads
 * the lead through setData, so the host must already be attached as a Dashboard_Agent. Spinner
 * choices switch which rows are visible. A Closure choice opens four document sections whose
 * camera and gallery results become "path~type~name" entries in uriList, mirrored in
 * Constants.sUriList. saveLogActivity validates the form, saveInOfflineMode writes the activity
 * and attachment rows, and the screen is then replaced by OfflineLeadListing.
 */
package com.pririvo.pace;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import com.pririvo.pace.model.Leads_Offline;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A support-library fragment whose host must be a Dashboard_Agent. onCreateView reads the
 * application, dialogs and content queries through that host.
 */
public class Offline_Log_Activity extends Fragment {
    /**
     * Set only in onAttach. It supplies the application context for the user id, the context for
     * some alerts, and the managedQuery used by getPath.
     */
    Dashboard_Agent mDashboardAgent;
    View mView;
    EditText mActivityDate;
    EditText mNextActivityDate;
    EditText mAdditionalComments;
    Button mSaveBtn;
    Button mBtnCamera, mBtnGallery;
    String mMode;
    String mPreviousDate;
    String mUserNextActivity, mUserNextActivityDate;

    //For dynamic view
    Leads_Offline mOffile_LeadModel;
    TextView mLeadNameTV, mMobNoTV, mEmailTV, mLeadSourceTV, mBudgetTV, mConfigurationTV,
            mLocationTV, mProjectTV, mEmpName;
    LinearLayout mShowHideLayout, mEmailLayout;
    /**
     * Index into Constants.sLeadsOfflineListing. It stays 0 when no arguments are passed, so the
     * first lead is shown, while -1 skips loading the lead, the user and every dropdown.
     */
    int mPosition;
    String mbudget, mconfig;
    String mproject, mlocation;
    String mleadSource, mobileNo, mName;
    /**
     * mUserId comes from JLLApplication and mLeadId from the lead's getBuyrID in setData. Both are
     * passed unchanged to insertActivity, and mLeadId also keys each attachment row.
     */
    String mUserId, mLeadId, mUserName;

    /**
     * The lead's current activity name, id and date, copied in setData. They preload the form when
     * the page is opened with "Reschedule".
     */
    String mACTIVITY, mACTIVITYID, mACTIVITYDATE;
    /**
     * The lead's next activity name, id and date, copied in setData. They preload the action row
     * when the page is opened with "Schedule New".
     */
    String mNEXT_ACTIVITY, mNEXT_ACTIVITY_ID, mNEXT_ACTIVITYDATE;

    //Action taken
    Spinner mActionTakenSpinner, mNextActionTakenSpinner;
    /**
     * Activity names shown by the action spinner, with the placeholder "Action Taken" at index 0.
     * getActivityPosition searches this list, and the camera result uses it to restore the
     * selection.
     */
    ArrayList<String> mActivityList;
    /**
     * The same names as mActivityList, but under the placeholder "Next Activity". This keeps the
     * two spinners' positions aligned past index 0.
     */
    ArrayList<String> mNextActivityList;
    /**
     * Maps an activity name to its id for both spinners. If two rows share a name, the later id
     * wins, though both names still appear in the lists.
     */
    HashMap<String, String> mActivityListHashMap;
    RelativeLayout mActionTakenLayout;
    String mUserActivity, mUserActivityDate;
    /**
     * Holds the last activity date picked, so the activity date dialog reopens on that day. It is
     * today's date until a pick is made.
     */
    Calendar myCalendar;

    //Project
    ArrayList<String> mProjectArrSpinner;
    /**
     * Project name to id. The "Select Project" placeholder is not a key, so choosing it leaves the
     * saved project id at "-1".
     */
    HashMap<String, String> mProjectHashMap;

    //Failed Reason
    ArrayList<String> mReasonArrSpinner;
    /**
     * Reason name to id, read only when a Lead Failed/Abort is being saved. The "Select Reason"
     * placeholder has no entry.
     */
    HashMap<String, String> mReasonHashMap;

    Spinner mProjectSpinner;
    String mProjectSelected;
    Spinner mReasonSpinner;
    String mReasonSelected;
    RelativeLayout mProjectSpinnerLayout, mReasonSpinnerLayout, mNextActivityLayout;
    CheckBox mSameMonth;

    ImageView mLogo;

    //Attachments
    LinearLayout mUploadDocLayout, mPaymentProofLayout, mPaymentLayout, mPaymentBtnLayout, mConfirmationProofLayout,
            mConfirmationLayout, mConfirmationBtnLayout, mBookingProofLayout, mBookingLayout, mBookingBtnLayout,
            mOtherProofLayout, mOtherLayout, mOtherBtnLayout;
    Button mPaymentGallery, mConfirmationGallery, mBookingGallery, mOtherGallery;
    Button mPaymentCamera, mBookingCamera, mConfirmationCamera, mOtherCamera;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera capture
     * (2).
     */
    int RESULT_LOAD_IMG = 1, RESULT_CAMERA_IMG = 2;
    /**
     * mTypeOfDoc is one of "Payment", "confirmation", "booking" or "other". It becomes the middle
     * field of an attachment entry, which addLayout matches case-insensitively. mCurrentPhotoPath
     * is the file the camera was told to write.
     */
    String mTypeOfDoc, selectedImagePath, mCurrentPhotoPath;
    /**
     * Attachment entries of the form "path~type~fileName". addLayout copies this reference into
     * Constants.sUriList, and the delete buttons and saveInOfflineMode read it from there.
     */
    ArrayList<String> uriList;
    /**
     * createImageFile builds camera file names as this prefix, a timestamp, an underscore and a
     * unique part from File.createTempFile, followed by the suffix.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Assigned in onCreateView before any camera button can be pressed. getAlbumDir asks it for
     * the album folder.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    ImageView mPaymentIV, mBookingIV, mConfirmationIV, mOthersIV;

    LinearLayout mPaymentImgLayout, mBookingImgLayout, mConfirmationImgLayout, mOthersImgLayout;
    HashMap<String, String> mBitmap_hash;
    FileInputStream fileInputStream = null;
    /**
     * Created lazily by whichever bind or save method runs first, then reused. Every method that
     * uses it closes it before returning.
     */
    DBHelperJLL mDataBase = null;

    Date mSelectedDate;
    /**
     * The last date formatted by either picker, overwritten by updateLabel and updateNextLabel
     * alike.
     */
    String mDateAction;
    /**
     * mFromPage comes from the "From" argument. setData acts on it only for "Reschedule" and
     * "Schedule New", compared case-insensitively.
     */
    String mFromPage, mProfile;
    /**
     * mActivityId receives the chosen action's id in saveLogActivity.
     */
    String mProjectName, mProjectId, mActivityId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            mDashboardAgent = (Dashboard_Agent) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.lead_fragment, container, false);
        instantiateView();
        mAlbumStorageDirFactory = new FroyoAlbumDirFactory();

        // Without arguments, mPosition keeps its default 0 and mFromPage stays null, so setData
        // does no preselection.
        if (getArguments() != null) {
            mPosition = getArguments().getInt("Position");
            mFromPage = getArguments().getString("From");
        }
        // Needs mDashboardAgent from onAttach. The user id and name are read only inside the
        // position check below.
        JLLApplication lApp = (JLLApplication) mDashboardAgent.getApplicationContext();

        // With -1, no spinner receives an adapter, so the spinners have no selection and the save
        // checks skip them.
        if (mPosition != -1) {
            ArrayList<Leads_Offline> lListing = Constants.sLeadsOfflineListing;
            if (lListing != null && !lListing.isEmpty()) {
                // A position past the end of the list leaves mOffile_LeadModel null. setData then
                // does nothing, and mLeadId stays null for the save.
                if (mPosition < lListing.size()) {
                    mOffile_LeadModel = lListing.get(mPosition);
                }
            }
            if (lApp != null) {
                mUserId = lApp.getUserIdStr();
                mUserName = lApp.getUserName();
            }
            // bindActivityDropdown must finish before setData, otherwise getActivityPosition finds
            // no list and returns 0, leaving the placeholder selected.
            bindProjectDropdown();
            bindActivityDropdown();
            bindLeadFailedReason();
            setData();
        }

        // The date dialog reads myCalendar when clicked, so it must be assigned before the first
        // tap. The field listener `date` writes the picked day back into it.
        myCalendar = Calendar.getInstance();
        mActivityDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity date has no lower or upper limit. Any past or future day can be
                // picked, and the dialog opens on the last pick.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mNextActivityDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The next date dialog always opens on today, not on a previous pick. Its minimum
                // is now minus one second, so today stays selectable while yesterday and earlier
                // days are greyed out.
                Calendar calendar = Calendar.getInstance();
                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                int dd = calendar.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog lDatePickerDialog = new DatePickerDialog(getActivity(), dateVal, yy, mm, dd);
                lDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                lDatePickerDialog.show();
            }
        });

        if (mActionTakenSpinner != null) {
            // The three checks below run in order, and later ones overrule earlier visibility. For
            // "Closure", the first shows the document sections and hides next activity, project
            // and reason, and the other two skip because they exclude Closure. For "Site Visit",
            // the project row is shown and the reason row hidden. For "Lead Failed/Abort", the
            // reason row is shown and the next activity and project rows are hidden.
            mActionTakenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView,
                                           View selectedItemView, int position, long id) {
                    if (mActionTakenSpinner.getSelectedItem() != null &&
                            mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) {
                        mUploadDocLayout.setVisibility(View.VISIBLE);
                        mPaymentProofLayout.setVisibility(View.VISIBLE);
                        mBookingProofLayout.setVisibility(View.VISIBLE);
                        mConfirmationProofLayout.setVisibility(View.VISIBLE);
                        mOtherProofLayout.setVisibility(View.VISIBLE);
                        mNextActivityLayout.setVisibility(View.GONE);
                        mNextActivityDate.setVisibility(View.GONE);
                        mProjectSpinnerLayout.setVisibility(View.GONE);
                        mReasonSpinnerLayout.setVisibility(View.GONE);
                    } else {
                        mUploadDocLayout.setVisibility(View.GONE);
                        mPaymentProofLayout.setVisibility(View.GONE);
                        mBookingProofLayout.setVisibility(View.GONE);
                        mConfirmationProofLayout.setVisibility(View.GONE);
                        mOtherProofLayout.setVisibility(View.GONE);
                        mNextActivityLayout.setVisibility(View.VISIBLE);
                        mNextActivityDate.setVisibility(View.VISIBLE);
                        mProjectSpinnerLayout.setVisibility(View.VISIBLE);
                        mReasonSpinnerLayout.setVisibility(View.VISIBLE);
                        // Leaving Closure drops every attachment and the stashed camera state, in
                        // both the static copies and the field. addLayout below then empties the
                        // four document lists.
                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                    }
                    if (mActionTakenSpinner.getSelectedItem() != null &&
                            (mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("site visit") ||
                                    mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation"))) {

                        // A project choice applies to these two activities. The attachment state
                        // is discarded as for every other non-Closure pick.
                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                        mProjectSpinnerLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The Closure check keeps a Closure selection from hiding the project row
                        // or losing its attachments here.
                        if (mActionTakenSpinner.getSelectedItem() != null &&
                                !mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) {
                            mProjectSpinnerLayout.setVisibility(View.GONE);
                            Constants.sCurrentPhotoPath = null;
                            Constants.sUserActivity = null;
                            Constants.sUserActivityDate = null;
                            Constants.sUriList = null;
                            uriList = null;
                        }
                    }

                    if (mActionTakenSpinner.getSelectedItem() != null &&
                            mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) {
                        mReasonSpinnerLayout.setVisibility(View.VISIBLE);
                        mNextActivityLayout.setVisibility(View.GONE);
                        mNextActivityDate.setVisibility(View.GONE);
                        mProjectSpinnerLayout.setVisibility(View.GONE);
                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                    } else {
                        // For any non-Closure action other than Lead Failed/Abort, this restores
                        // the next activity row and date. The first block may have hidden them
                        // during an earlier pick.
                        if (mActionTakenSpinner.getSelectedItem() != null &&
                                !mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) {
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
                    // The attachment rows follow the list, so rows of discarded documents go too.
                    addLayout();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveLogActivity();
            }
        });
        if (mNextActionTakenSpinner != null) {
            // A Closure picked as the next activity hides the whole action row, and
            // saveLogActivity reads the action only while that row is visible. The two checks
            // after the first reset the attachment list in each branch. Any pick here, Closure
            // included, therefore leaves no attachments.
            mNextActionTakenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView,
                                           View selectedItemView, int position, long id) {
                    if (mNextActionTakenSpinner.getSelectedItem() != null &&
                            mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Closure")) {
                        mUploadDocLayout.setVisibility(View.VISIBLE);
                        mPaymentProofLayout.setVisibility(View.VISIBLE);
                        mBookingProofLayout.setVisibility(View.VISIBLE);
                        mConfirmationProofLayout.setVisibility(View.VISIBLE);
                        mOtherProofLayout.setVisibility(View.VISIBLE);
                        // The spinner, its date and its row are hidden together, so the activity
                        // date validation in saveLogActivity is skipped along with the action.
                        mActionTakenSpinner.setVisibility(View.GONE);
                        mActivityDate.setVisibility(View.GONE);
                        mNextActivityDate.setVisibility(View.VISIBLE);
                        mProjectSpinnerLayout.setVisibility(View.GONE);
                        mReasonSpinnerLayout.setVisibility(View.GONE);
                        mActionTakenLayout.setVisibility(View.GONE);
                    } else {
                        mUploadDocLayout.setVisibility(View.GONE);
                        mPaymentProofLayout.setVisibility(View.GONE);
                        mBookingProofLayout.setVisibility(View.GONE);
                        mConfirmationProofLayout.setVisibility(View.GONE);
                        mOtherProofLayout.setVisibility(View.GONE);
                        // Any other next activity brings the action row back. It also shows the
                        // project and reason rows, which the next two checks then narrow down.
                        mActionTakenSpinner.setVisibility(View.VISIBLE);
                        mActivityDate.setVisibility(View.VISIBLE);
                        mNextActivityDate.setVisibility(View.VISIBLE);
                        mProjectSpinnerLayout.setVisibility(View.VISIBLE);
                        mReasonSpinnerLayout.setVisibility(View.VISIBLE);
                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                        mActionTakenLayout.setVisibility(View.VISIBLE);
                    }
                    if (mNextActionTakenSpinner.getSelectedItem() != null &&
                            (mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("site visit") ||
                                    mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("final Negotiation"))) {
                        mProjectSpinnerLayout.setVisibility(View.VISIBLE);

                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                    } else {
                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                        mProjectSpinnerLayout.setVisibility(View.GONE);
                    }
                    if (mNextActionTakenSpinner.getSelectedItem() != null &&
                            mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) {
                        mReasonSpinnerLayout.setVisibility(View.VISIBLE);

                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                    } else {
                        mReasonSpinnerLayout.setVisibility(View.GONE);
                        Constants.sCurrentPhotoPath = null;
                        Constants.sUserActivity = null;
                        Constants.sUserActivityDate = null;
                        Constants.sUriList = null;
                        uriList = null;
                    }
                    addLayout();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }


        // Each camera button stores the document type, the current action and the activity date in
        // Constants statics, not only in fields. onActivityResult reads these statics back to
        // restore the spinner, the date and the entry's type.
        mPaymentCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "Payment";
                Constants.sDocType = "Payment";

                if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null) {
                    Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
                }
                // An empty date field is not stored, so a previous Constants.sUserActivityDate, if
                // not cleared, is kept.
                if (mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0) {
                    Constants.sUserActivityDate = mActivityDate.getText().toString();
                }

                openCamera();
            }
        });
        // Gallery buttons set only the field mTypeOfDoc. Their result branch reads the field, not
        // Constants.sDocType.
        mPaymentGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "Payment";
                openGallery();
            }
        });
        mConfirmationCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "confirmation";
                Constants.sDocType = "confirmation";
                if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null) {
                    Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
                }
                if (mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0) {
                    Constants.sUserActivityDate = mActivityDate.getText().toString();
                }
                openCamera();
            }
        });
        mConfirmationGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "confirmation";
                openGallery();
            }
        });
        // Tapping a proof section toggles the row holding its camera and gallery buttons between
        // shown and gone. The other three sections work the same way.
        mPaymentProofLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mPaymentBtnLayout.getVisibility() == View.GONE) {
                    mPaymentBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    mPaymentBtnLayout.setVisibility(View.GONE);
                }
            }
        });
        mConfirmationProofLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mConfirmationBtnLayout.getVisibility() == View.GONE) {
                    mConfirmationBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    mConfirmationBtnLayout.setVisibility(View.GONE);
                }
            }
        });
        mBookingProofLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mBookingBtnLayout.getVisibility() == View.GONE) {
                    mBookingBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    mBookingBtnLayout.setVisibility(View.GONE);
                }
            }
        });
        mOtherProofLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOtherBtnLayout.getVisibility() == View.GONE) {
                    mOtherBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    mOtherBtnLayout.setVisibility(View.GONE);
                }
            }
        });
        mBookingCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "booking";
                Constants.sDocType = "booking";
                if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null) {
                    Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
                }
                if (mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0) {
                    Constants.sUserActivityDate = mActivityDate.getText().toString();
                }
                openCamera();
            }
        });
        mBookingGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "booking";
                openGallery();
            }
        });
        mOtherCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "other";
                Constants.sDocType = "other";
                if (mActionTakenSpinner != null && mActionTakenSpinner.getSelectedItem() != null) {
                    Constants.sUserActivity = mActionTakenSpinner.getSelectedItem().toString();
                }
                if (mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().toString().length() > 0) {
                    Constants.sUserActivityDate = mActivityDate.getText().toString();
                }
                openCamera();
            }
        });
        mOtherGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeOfDoc = "other";
                openGallery();
            }
        });

        return mView;
    }

    /**
     * Created with the fragment. It refers to myCalendar only when a date is set, by which time
     * onCreateView has assigned it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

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
     * Writes the activity date as a four-digit year, two-digit month and two-digit day joined by
     * hyphens. Locale.US keeps Western digits, and saveLogActivity passes this text unchanged to
     * the database and to Utility.checkNextActivityDateValidation.
     */
    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        mDateAction = sdf.format(myCalendar.getTime());
        mActivityDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Reads the form, stopping with a message at the first missing value: action placeholder,
     * activity date, next activity date, comments, then failed reason. It then maps names to ids
     * and calls saveInOfflineMode. Ids default to "-1" for none, the reason id to "0" and the
     * same-month flag to "No".
     */
    private void saveLogActivity() {
        String lAction = "", lActionId = "-1", lTYpe = "", lActionDate = "", lNextAction = "", lNextActionDate = "",
                lNextActionId = "-1", lComments = "", lProjectId = "-1", lIsSameMonth = "No", lReasonId = "0";
        Boolean isLeadFailed = false;
        // The action is read only while its row is visible. Hiding the row, as a next-activity
        // Closure does, leaves lAction empty and skips the placeholder and date checks.
        if (mActionTakenSpinner != null && mActionTakenLayout.getVisibility() == View.VISIBLE &&
                mActionTakenSpinner.getSelectedItem() != null) {
            lAction = mActionTakenSpinner.getSelectedItem().toString();
            if (mActionTakenSpinner.getSelectedItem().toString() != null &&
                    mActionTakenSpinner.getSelectedItem().toString().length() > 0 &&
                    mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Action Taken")) {
                // The placeholder sits at index 0, so leaving the spinner untouched stops the save
                // here.
                Utility.showAlert("Please select action Taken!", getActivity());
                return;
            }
            if (mActivityListHashMap != null && mActivityListHashMap.size() > 0) {
                if (lAction != null && lAction.length() > 0) {
                    lTYpe = lAction;
                    // lTYpe carries the action's name and lActionId its id from the shared
                    // name-to-id map.
                    lActionId = mActivityListHashMap.get(lAction);
                    mActivityId = lActionId;
                }
            }
        }
        // "next Activity" is the index-0 placeholder. Choosing it leaves lNextAction empty, so no
        // next date is demanded below. Like the action, it is read only while its row is visible.
        if (mNextActionTakenSpinner != null && mNextActivityLayout.getVisibility() == View.VISIBLE &&
                mNextActionTakenSpinner.getSelectedItem() != null &&
                !mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("next Activity")) {
            lNextAction = mNextActionTakenSpinner.getSelectedItem().toString();
            if (mActivityListHashMap != null && mActivityListHashMap.size() > 0) {
                if (lNextAction != null && lNextAction.length() > 0) {

                    // The next activity's id comes from the same map as the action's, since both
                    // lists hold the same names.
                    lNextActionId = mActivityListHashMap.get(lNextAction);
                }
            }

        }


        // An activity date is demanded only when an action was read above.
        if (lAction != null && lAction.length() > 0) {
            if (mActivityDate != null && mActivityDate.getText() != null && mActivityDate.getText().length() > 0) {
                lActionDate = mActivityDate.getText().toString();
            } else {
                Utility.showAlert("Please enter activity date.", getActivity());
                return;
            }
        }
        if (lNextAction != null && lNextAction.length() > 0 && !lNextAction.trim().equalsIgnoreCase("Next Activity")) {
            if (mNextActivityDate != null && mNextActivityDate.getText() != null && mNextActivityDate.getText().length() > 0) {
                lNextActionDate = mNextActivityDate.getText().toString();
            } else {
                Utility.showAlert("Please enter next activity date.", getActivity());
                return;
            }
        }
        // Only an empty comment stops the save. The error is shown on the field itself instead of
        // in an alert, and whitespace counts as text because only the length is checked.
        if (mAdditionalComments != null && mAdditionalComments.getText() != null) {
            if (mAdditionalComments.getText().toString() != null && mAdditionalComments.getText().toString().length() > 0) {
                lComments = mAdditionalComments.getText().toString();
            } else {
                mAdditionalComments.setError("Please enter additional comments");
                return;
            }
        }

        // Both spinners are checked whatever their rows' visibility. A Lead Failed/Abort in either
        // one makes the reason mandatory.
        if (mNextActionTakenSpinner.getSelectedItem() != null &&
                mNextActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) {
            isLeadFailed = true;
        }

        if (mActionTakenSpinner.getSelectedItem() != null &&
                mActionTakenSpinner.getSelectedItem().toString().equalsIgnoreCase("Lead Failed/Abort")) {
            isLeadFailed = true;
        }

        // The reason alert uses the host activity as context. The other alerts in this method use
        // getActivity().
        if (isLeadFailed && mReasonSpinner != null && mReasonSpinner.getSelectedItem() != null &&
                mReasonSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Reason")) {
            Utility.showAlert("Please select reason to continue.", mDashboardAgent);
            return;
        } else {
            // The reason id is looked up by the selected name. lTYpe is set to the action name
            // again, even when the failure came from the next-activity spinner.
            if (isLeadFailed && mReasonHashMap != null && mReasonHashMap.size() > 0) {
                String lReason = mReasonSpinner.getSelectedItem().toString();
                if (lReason != null && lReason.length() > 0) {
                    lTYpe = lAction;
                    lReasonId = mReasonHashMap.get(lReason);
                }
            }
        }


        // The spinner item is used directly as the map key. The placeholder, or a hidden project
        // row still holding a value, decides lProjectId the same way.
        if (mProjectHashMap != null && mProjectHashMap.get(mProjectSpinner.getSelectedItem()) != null) {
            lProjectId = mProjectHashMap.get(mProjectSpinner.getSelectedItem());
        }
        if (mSameMonth != null && mSameMonth.isChecked()) {
            lIsSameMonth = "Yes";
        }
        // TextUtils.isEmpty also treats null as empty. A next activity whose name was missing from
        // the map therefore becomes "-1" here instead of reaching the "0" check as null.
        if (TextUtils.isEmpty(lNextActionId)) {
            lNextActionId = "-1";
        }
        // A next activity with id "0" takes the action's place. For example, action id "3" with
        // date A and next id "0" with date B is saved as action id "0" with date B, next id "-1"
        // and an empty next date. lTYpe keeps the original action name.
        if (lNextActionId.equalsIgnoreCase("0")) {
            lActionId = lNextActionId;
            lActionDate = lNextActionDate;
            lNextActionId = "-1";
            lNextActionDate = "";
        }
        // A Closure (id "0") or an action with no next activity (a Lead Failed/Abort among them)
        // takes no next date and is written as it is. Any other record is written only when both
        // dates are present and neither is "-1".
        if ("0".equals(lActionId) || (!TextUtils.isEmpty(lAction) && TextUtils.isEmpty(lNextActionDate))) {
            saveInOfflineMode(mUserId, mLeadId, lTYpe, lActionId, lActionDate, lNextActionId, lNextActionDate, lProjectId, lComments, lIsSameMonth, lReasonId);
        } else if (!TextUtils.isEmpty(lNextActionDate) && !lNextActionDate.equals("-1") &&
                !TextUtils.isEmpty(lActionDate) && !lActionDate.equals("-1")) {
            // The date order check belongs to Utility. A false result keeps the form open with the
            // alert below.
            if (Utility.checkNextActivityDateValidation(lActionDate, lNextActionDate)) {
                saveInOfflineMode(mUserId, mLeadId, lTYpe, lActionId, lActionDate, lNextActionId, lNextActionDate, lProjectId, lComments, lIsSameMonth, lReasonId);
            } else {
                Utility.showAlert("Next Activity Date should be greater than or equal to Activity Date.", mDashboardAgent);
                return;
            }
        }


    }

    /**
     * Writes one activity row, then one URL row per attachment keyed by the lead id. It shows a
     * toast, closes the database and opens the offline listing. If anything throws, the stack
     * trace is printed, the database is closed and the screen stays as it is.
     */
    private void saveInOfflineMode(String lUserId, String lLeadId, String lTYpe, String lActionId,
                                   String lActionDate, String lNextActionId, String lNextActionDate, String lProjectId,
                                   String lComments, String lIsSameMonth, String lReasonId) {
        try {
            if (mDataBase == null) {
                mDataBase = new DBHelperJLL(getActivity());
            }
            mDataBase.insertActivity(lUserId, lLeadId, lTYpe, lActionId, lActionDate, lNextActionId, lNextActionDate, lProjectId, lComments, lIsSameMonth, lReasonId);

            // Attachments are taken from Constants.sUriList, the copy that addLayout and the
            // delete buttons keep current, not from the field.
            uriList = Constants.sUriList;
            if (uriList != null && uriList.size() > 0) {
                for (int i = 0; i < uriList.size(); i++) {
                    mDataBase.insertURL(uriList.get(i), lLeadId);
                }
            }
            Toast.makeText(getActivity(), "Activity saved in offline mode.", 400000).show();
            mDataBase.close();
            openOfflineListing();
        } catch (Exception e) {
            e.printStackTrace();
            mDataBase.close();
        }
    }

    /**
     * Replaces the content of R.id.containerView with a new OfflineLeadListing. The transaction is
     * not added to the back stack, so Back does not return to this form.
     */
    private void openOfflineListing() {
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        OfflineLeadListing fragobjdash = new OfflineLeadListing();
        fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
    }

    /**
     * Sets myCalendarVal to the picked next date and rewrites the next date field through
     * updateNextLabel.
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
     * Uses the same year-month-day pattern as updateLabel, so the two dates compare as equal
     * formats in the save check. It also overwrites mDateAction.
     */
    private void updateNextLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        mDateAction = sdf.format(myCalendarVal.getTime());
        mNextActivityDate.setText(sdf.format(myCalendarVal.getTime()));
    }

    /**
     * Initialised with the fragment, before any dateVal callback can run. Its starting value is
     * never shown, because the next date dialog always opens on today.
     */
    Calendar myCalendarVal = Calendar.getInstance();

    /**
     * Copies the lead into the header, skipping empty values. The email row is hidden when no
     * email exists. It stores the lead id and the lead's activity fields, and then presets the
     * action row according to mFromPage.
     */
    private void setData() {
        if (mOffile_LeadModel != null) {
            mShowHideLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOffile_LeadModel.getName())) {
                mLeadNameTV.setText(mOffile_LeadModel.getName());
            }
            if (!TextUtils.isEmpty(mOffile_LeadModel.getMobile())) {
                mMobNoTV.setText(mOffile_LeadModel.getMobile());
            }
            if (!TextUtils.isEmpty(mOffile_LeadModel.getEmail())) {
                mEmailTV.setText(mOffile_LeadModel.getEmail());
            } else {
                mEmailLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mOffile_LeadModel.getLead_Source())) {
                mLeadSourceTV.setText("Lead Source : " + mOffile_LeadModel.getLead_Source());
            }
            if (!TextUtils.isEmpty(mOffile_LeadModel.getLead_Budget())) {
                mBudgetTV.setText("Budget : " + mOffile_LeadModel.getLead_Budget());
            }
            if (!TextUtils.isEmpty(mOffile_LeadModel.getLeadLocation())) {
                mLocationTV.setText("Preferred Location : " + mOffile_LeadModel.getLeadLocation());
            }

            // mLeadId is set only here, so a missing lead leaves every saved row with a null lead
            // id.
            mLeadId = mOffile_LeadModel.getBuyrID();
            mACTIVITY = mOffile_LeadModel.getLeadActivityType();
            mACTIVITYDATE = mOffile_LeadModel.getLeadActivityDate();
            mACTIVITYID = mOffile_LeadModel.getLeadActivityID();
            mNEXT_ACTIVITY = mOffile_LeadModel.getLeadNextActivityType();
            mNEXT_ACTIVITY_ID = mOffile_LeadModel.getLeadNextActivityID();
            mNEXT_ACTIVITYDATE = mOffile_LeadModel.getLeadNextActivityDate();

            // "Reschedule" preloads the lead's current activity and "Schedule New" its next
            // activity. When an id is present (not "-1", no activity), the spinner and a filled date are locked.
            if (!TextUtils.isEmpty(mFromPage)) {
                if (mFromPage.equalsIgnoreCase("Reschedule")) {
                    if (!TextUtils.isEmpty(mACTIVITYID) && !mACTIVITYID.equals("-1")) {
                        // A name not found in the list gives 0, and the placeholder selection is
                        // then left as it is.
                        int pos = getActivityPosition(mACTIVITY);
                        if (pos > 0) {
                            mActionTakenSpinner.setSelection(pos);
                        }
                        // Keeps the first ten characters, the length of a year-month-day value as
                        // written by the pickers. Unlike the Schedule New branch, this does not
                        // check the length first.
                        mActivityDate.setText(mACTIVITYDATE.substring(0, 10));
                        // Locking the spinner and the date keeps the rescheduled activity fixed.
                        // Only the next activity, the comments and the other fields stay editable.
                        mActionTakenSpinner.setEnabled(false);
                        mActivityDate.setEnabled(false);
                    }
                } else if (mFromPage.equalsIgnoreCase("Schedule New")) {
                    if (!TextUtils.isEmpty(mNEXT_ACTIVITY_ID) && !mNEXT_ACTIVITY_ID.equals("-1")) {
                        int pos = getActivityPosition(mNEXT_ACTIVITY);
                        if (pos > 0) {
                            mActionTakenSpinner.setSelection(pos);
                        }
                        // A missing or shorter next date is not cut, and leaves the field to be picked.
                        if (mNEXT_ACTIVITYDATE != null && mNEXT_ACTIVITYDATE.length() >= 10)
                            mActivityDate.setText(mNEXT_ACTIVITYDATE.substring(0, 10));
                        mActionTakenSpinner.setEnabled(false);
                        // The date stays editable only when no date could be preloaded, so the
                        // user can still pick one.
                        mActivityDate.setEnabled(mActivityDate.length() == 0);
                    } else {

                        // With no next activity on the lead, the action and its date are left
                        // fully editable.
                        mActionTakenSpinner.setEnabled(true);
                        mActivityDate.setEnabled(true);
                    }
                }
            }
        }

    }

    /**
     * A linear, case-insensitive search of the action list, returning the first match. A null or
     * empty list, a null name or no match gives 0, the placeholder index, which callers treat as
     * "leave as is".
     */
    private int getActivityPosition(String lActivity) {
        if (mActivityList != null && !mActivityList.isEmpty()) {
            for (int i = 0; i < mActivityList.size(); i++) {
                if (mActivityList.get(i).equalsIgnoreCase(lActivity)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Opens the database and reads ProjectId and ProjectName, skipping rows with an empty id. The
     * list is prefixed with "Select Project". An empty cursor or an exception leaves the list
     * null, and the spinner then gets no adapter. The database is closed on every path.
     */
    private void bindProjectDropdown() {
        if (mDataBase == null) {
            mDataBase = new DBHelperJLL(getActivity());
        }
        try {
            mDataBase.open();
            Cursor lCursor = mDataBase.fetchProjectListing();
            if (lCursor == null) {
                mDataBase.close();
                return;
            }
            int projectId = lCursor.getColumnIndexOrThrow("ProjectId");
            int projectName = lCursor.getColumnIndexOrThrow("ProjectName");

            if (lCursor.moveToFirst()) {
                mProjectArrSpinner = new ArrayList<String>();
                mProjectHashMap = new HashMap<String, String>();
                mProjectArrSpinner.add("Select Project");
                do {
                    // Rows are filtered on the id, not the name. A row with a name but no id never
                    // reaches the spinner or the map.
                    if (!TextUtils.isEmpty(lCursor.getString(projectId))) {
                        mProjectArrSpinner.add(lCursor.getString(projectName));
                        mProjectHashMap.put(lCursor.getString(projectName), lCursor.getString(projectId));
                    }
                } while (lCursor.moveToNext());
            }
            lCursor.close();
        } catch (Exception e) {
        } finally {
            if (mDataBase != null) {
                mDataBase.close();
            }
        }

        if (mProjectArrSpinner != null && mProjectArrSpinner.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_text, mProjectArrSpinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProjectSpinner.setAdapter(adapter);
        }
    }

    /**
     * Builds both the action and next-activity lists from one query, each with its own
     * placeholder, plus the shared name-to-id map. An empty cursor leaves all three null, and
     * neither spinner then gets an adapter.
     */
    private void bindActivityDropdown() {
        if (mDataBase == null) {
            mDataBase = new DBHelperJLL(getActivity());
        }
        try {
            Cursor lCursor = mDataBase.fetchActivityListing();
            if (lCursor == null) {
                mDataBase.close();
                return;
            }
            int activityId = lCursor.getColumnIndexOrThrow("Activity_Id");
            int activityName = lCursor.getColumnIndexOrThrow("ActivityName");

            if (lCursor.moveToFirst()) {
                mActivityList = new ArrayList<String>();
                mNextActivityList = new ArrayList<String>();
                mActivityListHashMap = new HashMap<String, String>();
                // These placeholder texts are what saveLogActivity compares against. Changing them
                // here means changing those checks too.
                mActivityList.add("Action Taken");
                mNextActivityList.add("Next Activity");
                do {
                    if (!TextUtils.isEmpty(lCursor.getString(activityId))) {
                        mActivityList.add(lCursor.getString(activityName));
                        mNextActivityList.add(lCursor.getString(activityName));
                        mActivityListHashMap.put(lCursor.getString(activityName), lCursor.getString(activityId));
                    }
                } while (lCursor.moveToNext());
            }
            lCursor.close();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            if (mDataBase != null) {
                mDataBase.close();
            }
        }

        if (mActivityList != null && !mActivityList.isEmpty()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_text, mActivityList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapters selects index 0 in each spinner. This happens before setData
            // picks a preloaded position.
            mActionTakenSpinner.setAdapter(adapter);
        }
        if (mNextActivityList != null && !mNextActivityList.isEmpty()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_text, mNextActivityList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mNextActionTakenSpinner.setAdapter(adapter);
        }
    }

    /**
     * Reads ReasonId and ReasonName rows behind a "Select Reason" placeholder, the label
     * saveLogActivity rejects. Failures are swallowed, which leaves the reason spinner without an
     * adapter.
     */
    private void bindLeadFailedReason() {
        if (mDataBase == null) {
            mDataBase = new DBHelperJLL(getActivity());
        }
        try {
            mDataBase.open();
            Cursor lCursor = mDataBase.fetchLeadFailListing();
            if (lCursor == null) {
                mDataBase.close();
                return;
            }
            int reasonId = lCursor.getColumnIndexOrThrow("ReasonId");
            int reasonName = lCursor.getColumnIndexOrThrow("ReasonName");
            if (lCursor.moveToFirst()) {
                mReasonArrSpinner = new ArrayList<String>();
                mReasonHashMap = new HashMap<String, String>();
                mReasonArrSpinner.add("Select Reason");
                do {
                    if (!TextUtils.isEmpty(lCursor.getString(reasonId))) {
                        mReasonArrSpinner.add(lCursor.getString(reasonName));
                        mReasonHashMap.put(lCursor.getString(reasonName), lCursor.getString(reasonId));
                    }
                } while (lCursor.moveToNext());
            }
            lCursor.close();
        } catch (Exception e) {
        } finally {
            if (mDataBase != null) {
                mDataBase.close();
            }
        }

        if (mReasonArrSpinner != null && mReasonArrSpinner.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_text, mReasonArrSpinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mReasonSpinner.setAdapter(adapter);
        }
    }

    /**
     * Looks up every widget in the inflated lead_fragment layout. It must run before onCreateView
     * attaches listeners, since a missing id would give a null view there.
     */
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
        mActionTakenLayout = (RelativeLayout) mView.findViewById(R.id.actionTakenLayout);
        mSaveBtn = (Button) mView.findViewById(R.id.saveBtn);
        mShowHideLayout = (LinearLayout) mView.findViewById(R.id.ShowHideLayout);
        mEmpName = (TextView) mView.findViewById(R.id.EmpName);
        mProjectSpinnerLayout = (RelativeLayout) mView.findViewById(R.id.ProjectSpinnerLayout);
        mReasonSpinnerLayout = (RelativeLayout) mView.findViewById(R.id.ReasonSpinnerLayout);
        mNextActivityLayout = (RelativeLayout) mView.findViewById(R.id.nextActivityLayout);
        mLogo = (ImageView) mView.findViewById(R.id.logo);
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
        mSameMonth = (CheckBox) mView.findViewById(R.id.sameMonth);

        mPaymentImgLayout = (LinearLayout) mView.findViewById(R.id.PaymentAttachmentList);
        mBookingImgLayout = (LinearLayout) mView.findViewById(R.id.BookingAttachmentList);
        mConfirmationImgLayout = (LinearLayout) mView.findViewById(R.id.ConfirmationAttachmentList);
        mOthersImgLayout = (LinearLayout) mView.findViewById(R.id.OthersAttachmentList);
        mEmailLayout = (LinearLayout) mView.findViewById(R.id.EmailLayout);
    }

    /**
     * Creates the target file first and passes its file URI as EXTRA_OUTPUT, so the camera writes
     * the full image there. The path goes into Constants.sPath, which the camera result reads.
     * Because of this path, onActivityResult ignores the returned intent.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Clearing the path first means that a failed file creation leaves an empty path, and the
        // camera result then adds nothing.
        Constants.sPath = "";
        try {
            File f = createImageFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            Constants.sPath = mCurrentPhotoPath;
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }
    }

    /**
     * Builds a name from the prefix and a "yyyyMMdd_HHmmss" timestamp. File.createTempFile appends
     * a unique part and the ".jpg" suffix, so two shots in the same second get different files. A
     * null album directory makes createTempFile use the system temporary directory.
     */
    public File createImageFile() throws IOException {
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
     * Returns the album folder only while external storage is mounted. mkdirs returns false when
     * the folder already exists, so the exists check keeps an existing folder and returns null
     * only when creation truly failed. Exceptions are printed and give null.
     */
    public File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
                if (storageDir != null) {
                    if (!storageDir.mkdirs()) {
                        if (!storageDir.exists()) {
                            storageDir = null;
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

    /**
     * Asks any app that can return an image, through a chooser. The result arrives in
     * onActivityResult under RESULT_LOAD_IMG.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMG);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a gallery pick, the content URI is resolved to a file path, and the file name is
        // taken after the last "/". For example, "/sdcard/Pics/a.jpg" picked for Payment becomes
        // "/sdcard/Pics/a.jpg~Payment~a.jpg". An unresolvable path shows a toast and adds nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_LOAD_IMG) {
            Uri selectedImageUri = data.getData();

            // Entries are appended to the field list. addLayout then publishes it as
            // Constants.sUriList.
            if (uriList == null) {
                uriList = new ArrayList<String>();
            }
            selectedImagePath = getPath(selectedImageUri);
            String lFileName = "";
            if (selectedImagePath != null && selectedImagePath.length() > 0) {
                if (uriList != null) {
                    String[] lImgNameArr = selectedImagePath.split("/");
                    if (lImgNameArr != null && lImgNameArr.length > 0) {
                        lFileName = lImgNameArr[lImgNameArr.length - 1];
                    }
                    uriList.add(selectedImagePath + "~" + mTypeOfDoc + "~" + lFileName);
                }
                addLayout();
            } else {
                Toast.makeText(getActivity(), "Select the image from proper path", Toast.LENGTH_LONG).show();
            }
        }
        // For a capture, the action spinner and the activity date are first restored from the
        // values stashed before the camera opened. The entry is then built from the stashed type
        // and path the same way as a gallery pick.
        if (requestCode == RESULT_CAMERA_IMG && resultCode == Activity.RESULT_OK) {
            if (Constants.sUserActivity != null) {
                if (mActionTakenSpinner != null && mActivityList != null && mActivityList.size() > 0) {
                    int lPosition = 0;
                    for (int i = 0; i < mActivityList.size(); i++) {
                        String lActivity = mActivityList.get(i);
                        if (lActivity.equalsIgnoreCase(Constants.sUserActivity)) {
                            lPosition = i;
                            break;
                        }
                    }
                    // A stashed name missing from the list selects index 0, the "Action Taken"
                    // placeholder.
                    mActionTakenSpinner.setSelection(lPosition);
                }
            }
            if (Constants.sUserActivityDate != null) {
                if (mActivityDate != null) {
                    mActivityDate.setText(Constants.sUserActivityDate);
                }
            }

            mTypeOfDoc = Constants.sDocType;
            selectedImagePath = Constants.sPath;
            String lFileName = "";
            if (uriList == null) {
                uriList = new ArrayList<String>();
            }
            if (selectedImagePath != null && selectedImagePath.length() > 0) {
                if (uriList != null) {
                    String[] lImgNameArr = selectedImagePath.split("/");
                    if (lImgNameArr != null && lImgNameArr.length > 0) {
                        lFileName = lImgNameArr[lImgNameArr.length - 1];
                    }

                    uriList.add(selectedImagePath + "~" + mTypeOfDoc + "~" + lFileName);
                }
                addLayout();
            }
        }
    }


    /**
     * Rebuilds all four document lists from uriList. Each row shows the file name, tags the text
     * with the path and the delete icon with the entry's index. The rows are placed by type.
     * Entries whose type matches none of the four keep their place in the list but get no row.
     */
    private void addLayout() {
        mPaymentImgLayout.removeAllViews();
        mConfirmationImgLayout.removeAllViews();
        mOthersImgLayout.removeAllViews();
        mBookingImgLayout.removeAllViews();
        // Publishing the list before drawing means the delete handlers and saveInOfflineMode see
        // the same list that is drawn.
        Constants.sUriList = uriList;
        if (uriList != null && uriList.size() > 0) {
            for (int i = 0; i < uriList.size(); i++) {
                String[] lParts = uriList.get(i).split("~");
                if (lParts != null && lParts.length > 0) {
                    final LinearLayout lLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    lLayout.setOrientation(LinearLayout.HORIZONTAL);
                    lLayout.setLayoutParams(lparam);
                    lLayout.setPadding(5, 5, 5, 5);

                    LinearLayout.LayoutParams ldim = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    final TextView lNameTV = new TextView(getActivity());
                    lNameTV.setLayoutParams(ldim);

                    lNameTV.setId(i * 1000);
                    lNameTV.setText(lParts[lParts.length - 1]);
                    lNameTV.setTextSize(16);
                    lNameTV.setTag(lParts[0]); // path added
                    lLayout.addView(lNameTV);

                    LinearLayout.LayoutParams ldim1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
                    final ImageView ldel = new ImageView(getActivity());
                    ldel.setLayoutParams(ldim1);
                    // The delete icon's tag holds the entry's index at draw time. Every rebuild
                    // renumbers the tags, so an index stays valid after an earlier entry is
                    // removed.
                    ldel.setId(i * 400);
                    ldel.setBackgroundResource(R.drawable.delete);
                    ldel.setTag(i);
                    lLayout.addView(ldel);
                    ldel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Removes by index from the shared static list, republishes it and
                            // redraws. The redraw renumbers the remaining rows. An index past the
                            // end removes nothing but still redraws.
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
                    // The type comparison ignores case, so "Payment" from the buttons matches
                    // "payment" here.
                    if (lParts[1].equalsIgnoreCase("payment")) {
                        mPaymentImgLayout.addView(lLayout);
                        mPaymentImgLayout.setVisibility(View.VISIBLE);
                    } else if (lParts[1].equalsIgnoreCase("confirmation")) {
                        mConfirmationImgLayout.addView(lLayout);
                        mConfirmationImgLayout.setVisibility(View.VISIBLE);
                    } else if (lParts[1].equalsIgnoreCase("booking")) {
                        mBookingImgLayout.addView(lLayout);
                        mBookingImgLayout.setVisibility(View.VISIBLE);
                    } else if (lParts[1].equalsIgnoreCase("other")) {
                        mOthersImgLayout.addView(lLayout);
                        mOthersImgLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Looks the file path up through the media store DATA column. When the query returns no
     * cursor, uri.getPath() is returned as it is; a cursor without that column or row gives null.
     */
    public String getPath(Uri uri) {
        String path = null;
        // A null URI gives null, and the gallery branch then shows its "proper path" toast.
        if (uri == null) {
            return null;
        }
        // try to retrieve the file path from the media store first
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = mDashboardAgent.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            // A provider without the DATA column, or no row, gives no path.
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst())
                path = cursor.getString(column_index);
        }
        // this is our fallback here
        else {
            path = uri.getPath();
        }
        return path;
    }
}
