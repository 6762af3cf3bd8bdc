/*
 * Shows a form for entering a new sales lead and posts it to a SOAP web service. When the view is
 * created, four background tasks ask the same MobileOtherData operation for city, budget,
 * lead-source and project lists. Each of those tasks fills a display-name array for its spinner
 * and a name-to-ID map. The interested-in and lead-type spinners are filled from fixed lists. The
 * save button reads the form into the string fields, turns spinner text back into IDs through
 * those maps, validates in a fixed order, and only then starts the NewLeadEntry task, whose reply
 * either opens the dashboard or appears as a toast.
 */
package com.pririvo.pace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.Create_Lead_City_Model;
import com.pririvo.pace.model.Create_Lead_LeadSource_Model;
import com.pririvo.pace.model.Create_Lead_MaxBudget_Model;
import com.pririvo.pace.model.Create_Lead_Project_Model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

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
 * All state lives in package-private fields shared between the click handlers and the inner tasks.
 * The tasks write the arrays and maps on the main thread in onPostExecute, and the save handler
 * reads them later on the same thread.
 */
public class Create_Lead_Fragment extends Fragment {

	/**
	 * Root of the inflated layout; instantiateViews looks up every widget from it, so it must be
	 * set before that call.
	 */
	View myView;
	
	EditText mEtFName,mEtLName,mEtMobile;
	Spinner mIntrestedInSpinner,mMaxBudgetSpinner,mMinBudgetSpinner,mSourceSpinner,mLeadTypeSpinner;
	Spinner mCitySpinner,mProjectSpinner;
	Button mBtnSave;
	/**
	 * Set by casting the host activity in onCreateView, so this fragment must be hosted by
	 * Dashboard_Agent or the cast throws.
	 */
	Dashboard_Agent lActivity;
	/**
	 * Filled by the save handler. Each one is overwritten only when its field or spinner has
	 * content, so an empty field leaves the value from an earlier click in place.
	 */
	String mFName,mLName,mMobile,mCity,mCityID,mInterestIn,mMinBudget,mMaxBudget,mMaxBudgetID,mMinBudgetID,mSource,mSourceID;
	/**
	 * mUserName is the user ID sent as User_ID in every request; mProfile is read only by
	 * openDashboard.
	 */
	String mUserName,mEmpUserName,mLeadType,mProfile,mProject,mProjectID;
	TextView mEmpName;
	ImageView mLogo;
	LinearLayout mShowHideLayout;
	
	//Arrayadapter for Spinner
	String mCityArrSpinner[];
	/**
	 * Spinner entries built by the parse methods: index 0 holds a placeholder and index i+1 holds
	 * the name from the i-th Return element, so three rows give an array of length 4.
	 */
	String mMaxBudgetArrSpinner[];
	String mLeadSourceArrSpinner[];
	String mProjectArrSpinner[];
	/**
	 * The lists and model objects are recreated on every parse; each model object is handed the
	 * whole shared map built so far, not a single row.
	 */
	ArrayList<Create_Lead_City_Model> mCity_List;
	Create_Lead_City_Model mCreate_Lead_City_Model; 
	ArrayList<Create_Lead_MaxBudget_Model> mMaxBudget_List;
	Create_Lead_MaxBudget_Model mCreate_Lead_MaxBudget_Model; 
	ArrayList<Create_Lead_LeadSource_Model> mLeadSource_List;
	Create_Lead_LeadSource_Model mCreate_Lead_LeadSource_Model;
	ArrayList<Create_Lead_Project_Model> mProject_List;
	Create_Lead_Project_Model mCreate_Lead_Project_Model;
	//hashmap for city id &name
	HashMap<String,String> mCityHashMap;
	/**
	 * Like mCityHashMap, these map a displayed name to its server ID. Keys are names, so two rows
	 * with the same name keep only the later row's ID. mMaxBudgetHashMap serves both budget
	 * spinners.
	 */
	HashMap<String,String> mMaxBudgetHashMap;
	HashMap<String,String> mLeadSourceHashMap;
	HashMap<String,String> mProjectHashMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		myView = inflater.inflate(R.layout.create_lead_fragment, container, false);
		
		// Must run before any listener, task or text update below touches a widget field, or those
		// fields are still null.
		instantiateViews();
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		if (lApp != null) {
			mUserName = lApp.getUserIdStr();
			mEmpUserName = lApp.getUserName();
		}
		// The employee name label is only overwritten when the application has a non-empty name.
		if (mEmpUserName != null && mEmpUserName.length() > 0) {
			mEmpName.setText(mEmpUserName);
		}
		lActivity = (Dashboard_Agent) getActivity();
		// sBackButton and sMenuButton are static on the host activity; this screen shows back and
		// hides the menu. Only sBackButton is null-checked, so sMenuButton is used whenever
		// sBackButton exists.
		if (lActivity != null && Dashboard_Agent.sBackButton != null) {
			Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
			Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
		}
		
		// Without a connection no task starts and no spinner gets an adapter, not even the fixed
		// ones. getSelectedItem then returns null, so a later save stops at "Please Select City"
		// once the text fields pass.
		if (Utility.isConnectingToInternet(getActivity())) {
			// Each request is a {User_ID, Mode} pair; the Mode string picks which list the server
			// returns, and each task shows its own progress dialog while it runs.
			String lfillCity[] = { mUserName, "city" };
			new AsyncForCity().execute(lfillCity);
			fillIntrestedInSpinner();
			
			String lfillMaxBudget[] = { mUserName, "MaxBudget" };
			new AsyncForMaxBudget().execute(lfillMaxBudget);
			
			String lfillLeadSource[] = { mUserName, "LeadSource" };
			new AsyncForLeadSource().execute(lfillLeadSource);
			fillLeadTypeSpinner();
			
			String lfillProject[] = { mUserName, "Project" };
			new AsyncForProject().execute(lfillProject);
		}
		
		// Each spinner touch hides the soft keyboard using the mobile field's window token, which
		// belongs to the same window as the other text fields. Returning false leaves the event
		// unconsumed so the spinner still opens.
		mCitySpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtMobile.getWindowToken(), 0);
				return false;
			}
		});
		mIntrestedInSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtMobile.getWindowToken(), 0);
				return false;
			}
		});
		mMaxBudgetSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtMobile.getWindowToken(), 0);
				return false;
			}
		});
		mSourceSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtMobile.getWindowToken(), 0);
				return false;
			}
		});
		mLeadTypeSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtMobile.getWindowToken(), 0);
				return false;
			}
		});
		mProjectSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtMobile.getWindowToken(), 0);
				return false;
			}
		});
		// Tapping the logo leaves the form for the dashboard chosen by profile.
		mLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDashboard();
			}
		});
		mBtnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// EditText.length() is the current text length, so an empty first name skips this
				// assignment.
				if (mEtFName != null && mEtFName.length() > 0) {
						mFName = mEtFName.getText().toString();
				}
				if (mEtLName != null && mEtLName.length() > 0) {
					mLName = mEtLName.getText().toString();
				}
				// Spaces are removed from the stored number, e.g. "98765 43210" becomes
				// "9876543210". The validation below still measures the text as typed, spaces
				// included.
				if (mEtMobile != null && mEtMobile.length() > 0) {
					mMobile = mEtMobile.getText().toString();
					if(!TextUtils.isEmpty(mMobile)){
						if(mMobile.contains(" ")){
							mMobile = mMobile.replaceAll(" ", "");
						}
					}
				}
				// The placeholder maps to ID "0"; any other entry is looked up by its display
				// text, giving null if that name is not a key in the map.
				if (mCitySpinner.getSelectedItem() != null
						&& mCitySpinner.getSelectedItem().toString().length() > 0) {
					mCity = mCitySpinner.getSelectedItem().toString();
					if (mCity.equalsIgnoreCase("Select City")) {
						mCityID = "0";
					} else {
						mCityID = mCityHashMap.get(mCitySpinner.getSelectedItem()
								.toString());
					}
				}
				// Interested-in has no ID map; the chosen text itself is sent.
				if (mIntrestedInSpinner.getSelectedItem() != null
						&& mIntrestedInSpinner.getSelectedItem().toString().length() > 0) {
					mInterestIn = mIntrestedInSpinner.getSelectedItem().toString();
				}
				// Same lookup as city, against the lead-source map, with "Select Source" as the
				// placeholder.
				if (mSourceSpinner.getSelectedItem() != null
						&& mSourceSpinner.getSelectedItem().toString().length() > 0) {
					mSource = mSourceSpinner.getSelectedItem().toString();
					if (mSource.equalsIgnoreCase("Select Source")) {
						mSourceID = "0";
					} else {
						mSourceID = mLeadSourceHashMap.get(mSourceSpinner
								.getSelectedItem().toString());
					}
				}
				// Same lookup as city, against the budget map, with "Select Budget" as the
				// placeholder.
				if (mMaxBudgetSpinner.getSelectedItem() != null
						&& mMaxBudgetSpinner.getSelectedItem().toString()
								.length() > 0) {
					mMaxBudget = mMaxBudgetSpinner.getSelectedItem().toString();
					if (mMaxBudget.equalsIgnoreCase("Select Budget")) {
						mMaxBudgetID = "0";
					} else {
						mMaxBudgetID = mMaxBudgetHashMap.get(mMaxBudgetSpinner
								.getSelectedItem().toString());
					}
				}
				// The min budget spinner shows the same list as max budget, so its text is also
				// looked up in mMaxBudgetHashMap.
				if (mMinBudgetSpinner.getSelectedItem() != null
						&& mMinBudgetSpinner.getSelectedItem().toString()
								.length() > 0) {
					mMinBudget = mMinBudgetSpinner.getSelectedItem().toString();
					if (mMinBudget.equalsIgnoreCase("Select Budget")) {
						mMinBudgetID = "0";
					} else {
						mMinBudgetID = mMaxBudgetHashMap.get(mMinBudgetSpinner
								.getSelectedItem().toString());
					}
				}
				// Same lookup as city, against the project map, with "Select Project" as the
				// placeholder.
				if (mProjectSpinner.getSelectedItem() != null
						&& mProjectSpinner.getSelectedItem().toString()
								.length() > 0) {
					mProject = mProjectSpinner.getSelectedItem().toString();
					if (mProject.equalsIgnoreCase("Select Project")) {
						mProjectID = "0";
					} else {
						mProjectID = mProjectHashMap.get(mProjectSpinner
								.getSelectedItem().toString());
					}
				}
				// Lead type has no ID map; the chosen text such as BUYER is sent as is.
				if (mLeadTypeSpinner.getSelectedItem() != null
						&& mLeadTypeSpinner.getSelectedItem().toString()
								.length() > 0) {
					mLeadType = mLeadTypeSpinner.getSelectedItem().toString();
				}
				// Checks run in this order and stop at the first failure, so one click shows at
				// most one error or toast. First and last names must be 1 to 20 characters and
				// mobile 1 to 10; the same error text appears for empty and for too long.
				if(mEtFName.getText().toString().length() == 0 || mEtFName.getText().toString().length() > 20){
					mEtFName.setError("First Name Can't be Blank");
				}else if(mEtLName.getText().toString().length() == 0 || mEtLName.getText().toString().length() > 20){
					mEtLName.setError("Last Name Can't be Blank");
				}else if(mEtMobile.getText().toString().length() == 0 || mEtMobile.getText().toString().length() > 10){
					mEtMobile.setError("Mobile Can't be Blank");
				}else if(mCity == null || mCity.equalsIgnoreCase("Select City")){
					Toast.makeText(getActivity(), "Please Select City", Toast.LENGTH_SHORT).show();
				}else if(mInterestIn == null || mInterestIn.equalsIgnoreCase("Select Interested In")){
					Toast.makeText(getActivity(), "Please Select Interested In", Toast.LENGTH_SHORT).show();
				}else if(mMinBudget == null || mMinBudget.equalsIgnoreCase("Select Budget")){
					Toast.makeText(getActivity(), "Please Select Min. Budget", Toast.LENGTH_SHORT).show();
				}else if(mMaxBudget == null || mMaxBudget.equalsIgnoreCase("Select Budget")){
					Toast.makeText(getActivity(), "Please Select Max. Budget", Toast.LENGTH_SHORT).show();
				}else if(mSource == null || mSource.equalsIgnoreCase("Select Source")){
					Toast.makeText(getActivity(), "Please Select Source", Toast.LENGTH_SHORT).show();
				}else if(mLeadType == null || mLeadType.equalsIgnoreCase("Select Lead Type")){
					Toast.makeText(getActivity(), "Please Select Lead Type", Toast.LENGTH_SHORT).show();
				}else if(mProject == null || mProject.equalsIgnoreCase("Select Project")){
					Toast.makeText(getActivity(), "Please Select Project", Toast.LENGTH_SHORT).show();
				}else{
					//check internet access before saving the lead
					if (Utility.isConnectingToInternet(getActivity())) {
						// Ten values in the index order AsyncForSaveLead reads them. Both budgets
						// travel in one string joined by ^, e.g. min ID 2 and max ID 5 give "2^5",
						// sent as MaxBudget. Without a connection the click ends here with no
						// message.
						String lfillNewLead[] = { mUserName, mFName, mLName, mMobile, mCityID, mInterestIn, mSourceID, mMinBudgetID+"^"+mMaxBudgetID,
								mProjectID, mLeadType };
						new AsyncForSaveLead().execute(lfillNewLead);
					}
				}
			}
		});
		// Recorded on every onCreateView, so returning to this screen counts as another view.
		handleScreenTrackingAnalytics();
		return myView;
	}
	/**
	 * Sends a screen view named "Create Lead" to the application's default Google Analytics
	 * tracker.
	 */
	private void handleScreenTrackingAnalytics(){
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Create Lead");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	//get String value given parent tag in xml
		public String getValue(String tag, Element element) {
			// Returns the text of the first descendant element named tag. A missing tag or an
			// empty element makes item(0) return null and throws NullPointerException, which the
			// calling parse method catches, abandoning the rest of that list.
			NodeList nodeList = element.getElementsByTagName(tag).item(0)
					.getChildNodes();
			Node node = nodeList.item(0);
			return node.getNodeValue();
		}
	/**
	 * Fixed choices; index 0 is the placeholder the save handler rejects, and the other strings
	 * are sent to the server exactly as written.
	 */
	private void fillIntrestedInSpinner(){
		ArrayList<String> lIntrestedIn = new ArrayList<String>();
		lIntrestedIn.add("Select Interested In");
		lIntrestedIn.add("Primary");
		lIntrestedIn.add("Secondary");

		ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item_text, lIntrestedIn);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mIntrestedInSpinner.setAdapter(adapter);
	}
	/**
	 * Fixed lead types; the save handler sends the chosen text, so these strings must match what
	 * NewLeadEntry accepts.
	 */
	private void fillLeadTypeSpinner(){
		ArrayList<String> lLeadType = new ArrayList<String>();
		lLeadType.add("Select Lead Type");
		lLeadType.add("BUYER");
		lLeadType.add("SELLER");
		lLeadType.add("LEASE");
		lLeadType.add("LEASEOUT");

		ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item_text, lLeadType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLeadTypeSpinner.setAdapter(adapter);
	}
	/* Instantiate All Views Ui Elements */
	private void instantiateViews() {
		// Every widget field used elsewhere is set here, including mMinBudgetSpinner at the end,
		// before any task or listener can use it.
		mCitySpinner = (Spinner) myView.findViewById(R.id.SpinnerCity);
		mIntrestedInSpinner = (Spinner) myView.findViewById(R.id.SpinnerIntrested);
		mMaxBudgetSpinner = (Spinner) myView.findViewById(R.id.SpinnerBudget);
		mSourceSpinner = (Spinner) myView.findViewById(R.id.SpinnerSource);
		mLeadTypeSpinner = (Spinner) myView.findViewById(R.id.SpinnerLeadType);
		mProjectSpinner = (Spinner) myView.findViewById(R.id.SpinnerProject);
		
		mEtFName = (EditText) myView.findViewById(R.id.EtFName);
		mEtLName = (EditText) myView.findViewById(R.id.EtLName);
		mEtMobile = (EditText) myView.findViewById(R.id.EtMobile);
		
		mBtnSave = (Button) myView.findViewById(R.id.btn_save);
		
		mShowHideLayout = (LinearLayout) myView.findViewById(R.id.ShowHideLayout);
		
		mEmpName = (TextView) myView.findViewById(R.id.EmpName);
		mLogo = (ImageView) myView.findViewById(R.id.logo);
		
		mMinBudgetSpinner = (Spinner) myView.findViewById(R.id.SpinnerMinBudget);
	}
	
	/**
	 * Reads the profile fresh from the application on each call rather than caching it from
	 * onCreateView.
	 */
	private void openDashboard() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		if (lApp != null) {
			mProfile = lApp.getProfile();
		}
		// Only a profile equal to "Admin", ignoring case, opens the admin dashboard; null, empty
		// or any other value opens Dashboard_Fragment.
		if (mProfile != null && mProfile.length() > 0 && mProfile.equalsIgnoreCase("Admin")) {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			// add() places the dashboard over this fragment in containerView without a back-stack
			// entry, unlike the save path, which uses replace() and addToBackStack.
			fragmentTransaction.add(R.id.containerView,fragobjdash).commit();
		} else {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView,fragobjdash).commit();
		}
	}
	
	/**
	 * Loads the city list. The four list tasks share this flow and differ only in Mode, the parsed
	 * tag names, the target array and map, and the spinner they fill.
	 */
	private class AsyncForCity extends AsyncTask<String, Void, String> {

		/**
		 * Created when the task object is constructed on the main thread in onCreateView, so
		 * getActivity() must be non-null at that moment.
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
			// Returns null when cancelled before starting, "" when the call throws, and otherwise
			// the server's response text.
			String webResponse = null;
			if (isCancelled()) {
				webResponse = null;
			} else {
				webResponse = "";
				try {
					String METHODNAME = "MobileOtherData";
					String NAMESPACE = "http://tempuri.org/";
					String URL = "https://panel.example/service.asmx";
					String SOAP_ACTION = "";
					if (METHODNAME != "" && METHODNAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHODNAME;
					}
					if (SOAP_ACTION != ""	&& SOAP_ACTION.length() > 0) {

						SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
						request.addProperty("User_ID",param[0]);
						request.addProperty("Mode",param[1]);
						// SOAP 1.1 with dotNet set, the ksoap2 mode for ASP.NET .asmx services.
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(	SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);
						// The reply is expected to be a single string value holding an XML
						// document; any other response type makes the cast throw, and the task
						// returns "".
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
			// The dialog closes only for a non-null result; "" counts, so a failed call still
			// closes it.
			if (result != null && mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			// A detached fragment has no activity, so nothing is parsed or shown then.
			if (getActivity() == null)
				return;
			// On "" the parse throws and is caught, leaving mCityArrSpinner unchanged; on first
			// load it is still null, so the toast appears instead of a list.
			parseAndSetCity(result);
			if (mCityArrSpinner != null && mCityArrSpinner.length > 0) {
				ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item_text,mCityArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mCitySpinner.setAdapter(adapter);
			} else {
				Toast.makeText(getActivity(),
						"No matching search found!", Toast.LENGTH_LONG).show();
			}
		}

		private void parseAndSetCity(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(result.getBytes(("Utf-8")));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				element.normalize();
				// Each Return element is one row with CITY_NAME and CITY_ID children. A reply with
				// no Return elements still yields a one-entry array holding only the placeholder,
				// which is non-empty and so becomes the spinner's list.
				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) {
					// One extra slot for the placeholder at index 0.
					mCityArrSpinner = new String[(lReturnList.getLength()+1)];
					mCityHashMap = new HashMap<String,String>();
					mCity_List =  new ArrayList<Create_Lead_City_Model>();
					mCityArrSpinner[0] = "Select City";
					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element e2 = (Element) node;
							mCreate_Lead_City_Model = new Create_Lead_City_Model();
							if (e2 != null) {
								// The map key is the same text placed in the array, so the save
								// handler can look up the ID from the selected item's text.
								mCityHashMap.put(getValue("CITY_NAME", e2), getValue("CITY_ID", e2));
								mCityArrSpinner[i+1] = getValue("CITY_NAME", e2);
							}
							mCreate_Lead_City_Model.setmCityHashMap(mCityHashMap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Loads lead sources with Mode "LeadSource", reading SOURCE_NAME and SOURCE_ID rows into
	 * mSourceSpinner and mLeadSourceHashMap.
	 */
	private class AsyncForLeadSource extends AsyncTask<String, Void, String> {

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
			// Same result contract as the city task: null when cancelled, "" on failure, otherwise
			// the response text.
			String webResponse = null;
			if (isCancelled()) {
				webResponse = null;
			} else {
				webResponse = "";
				try {
					String METHODNAME = "MobileOtherData";
					String NAMESPACE = "http://tempuri.org/";
					String URL = "https://panel.example/service.asmx";
					String SOAP_ACTION = "";
					if (METHODNAME != "" && METHODNAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHODNAME;
					}
					if (SOAP_ACTION != ""	&& SOAP_ACTION.length() > 0) {

						SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
						request.addProperty("User_ID",param[0]);
						request.addProperty("Mode",param[1]);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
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
			// A non-null result, "" included, closes this task's own dialog.
			if (result != null && mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if (getActivity() == null)
				return;
			// A failed parse keeps any earlier array; with none, the toast appears.
			parseAndSetLeadSource(result);
			if (mLeadSourceArrSpinner != null && mLeadSourceArrSpinner.length > 0) {
				ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item_text,mLeadSourceArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSourceSpinner.setAdapter(adapter);
			} else {
				Toast.makeText(getActivity(),
						"No matching search found!", Toast.LENGTH_LONG).show();
			}
		}

		private void parseAndSetLeadSource(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(result.getBytes(("Utf-8")));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				element.normalize();
				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) {
					// One extra slot for the "Select Source" placeholder at index 0.
					mLeadSourceArrSpinner = new String[(lReturnList.getLength()+1)];
					mLeadSourceHashMap = new HashMap<String,String>();
					mLeadSource_List =  new ArrayList<Create_Lead_LeadSource_Model>();
					mLeadSourceArrSpinner[0] = "Select Source";
					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element e2 = (Element) node;
							mCreate_Lead_LeadSource_Model = new Create_Lead_LeadSource_Model();
							if (e2 != null) {
								// Keyed by the displayed source name, so a duplicate name keeps
								// the later ID.
								mLeadSourceHashMap.put(getValue("SOURCE_NAME", e2), getValue("SOURCE_ID", e2));
								mLeadSourceArrSpinner[i+1] = getValue("SOURCE_NAME", e2);
							}
							mCreate_Lead_LeadSource_Model.setmSourceLeadHashMap(mLeadSourceHashMap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Loads budgets with Mode "MaxBudget" and feeds one list to both the max and the min budget
	 * spinners.
	 */
	private class AsyncForMaxBudget extends AsyncTask<String, Void, String> {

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
			// Same result contract as the city task: null when cancelled, "" on failure, otherwise
			// the response text.
			String webResponse = null;
			if (isCancelled()) {
				webResponse = null;
			} else {
				webResponse = "";
				try {
					String METHODNAME = "MobileOtherData";
					String NAMESPACE = "http://tempuri.org/";
					String URL = "https://panel.example/service.asmx";
					String SOAP_ACTION = "";
					if (METHODNAME != "" && METHODNAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHODNAME;
					}
					if (SOAP_ACTION != ""	&& SOAP_ACTION.length() > 0) {

						SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
						request.addProperty("User_ID",param[0]);
						request.addProperty("Mode",param[1]);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(	URL);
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
			// A non-null result, "" included, closes this task's own dialog.
			if (result != null && mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if (getActivity() == null)
				return;
			// A failed parse keeps any earlier array; with none, neither budget spinner gets an
			// adapter.
			parseAndSetMaxBudget(result);
			if (mMaxBudgetArrSpinner != null && mMaxBudgetArrSpinner.length > 0) {
				ArrayAdapter adapter = new ArrayAdapter(getActivity(),R.layout.spinner_item_text,mMaxBudgetArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mMaxBudgetSpinner.setAdapter(adapter);
				// Index 0 is rewritten from "Select Max. Budget" to "Select Budget" before the min
				// spinner's adapter is built, so the min spinner's placeholder matches the "Select
				// Budget" text the save handler tests for.
				mMaxBudgetArrSpinner[0] = "Select Budget";
				ArrayAdapter adapter1 = new ArrayAdapter(getActivity(),R.layout.spinner_item_text,mMaxBudgetArrSpinner);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mMinBudgetSpinner.setAdapter(adapter1);
			} else {
				Toast.makeText(getActivity(),
						"No matching search found!", Toast.LENGTH_LONG).show();
			}
		}

		private void parseAndSetMaxBudget(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(result.getBytes(("Utf-8")));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				element.normalize();
				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) {
					mMaxBudgetArrSpinner = new String[(lReturnList.getLength()+1)];
					mMaxBudgetHashMap = new HashMap<String,String>();
					mMaxBudget_List =  new ArrayList<Create_Lead_MaxBudget_Model>();
					// This placeholder text is the one in place when the max spinner's adapter is
					// built.
					mMaxBudgetArrSpinner[0] = "Select Max. Budget";
					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element e2 = (Element) node;
							mCreate_Lead_MaxBudget_Model = new Create_Lead_MaxBudget_Model();
							if (e2 != null) {
								// BUDGET_TEXT is shown and BUDGET_VALUE is the ID sent for both
								// min and max.
								mMaxBudgetHashMap.put(getValue("BUDGET_TEXT", e2), getValue("BUDGET_VALUE", e2));
								mMaxBudgetArrSpinner[i+1] = getValue("BUDGET_TEXT", e2);
							}
							mCreate_Lead_MaxBudget_Model.setmMaxBudgetHashMap(mMaxBudgetHashMap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Loads projects with Mode "Project", reading PROJECT_NAME and PROJECT_ID rows into
	 * mProjectSpinner and mProjectHashMap.
	 */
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
			// Same result contract as the city task: null when cancelled, "" on failure, otherwise
			// the response text.
			String webResponse = null;
			if (isCancelled()) {
				webResponse = null;
			} else {
				webResponse = "";
				try {
					String METHODNAME = "MobileOtherData";
					String NAMESPACE = "http://tempuri.org/";
					String URL = "https://panel.example/service.asmx";
					String SOAP_ACTION = "";
					if (METHODNAME != "" && METHODNAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHODNAME;
					}
					if (SOAP_ACTION != ""	&& SOAP_ACTION.length() > 0) {

						SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
						request.addProperty("User_ID",param[0]);
						request.addProperty("Mode",param[1]);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(	URL);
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
			// A non-null result, "" included, closes this task's own dialog.
			if (result != null && mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			if (getActivity() == null)
				return;
			// A failed parse keeps any earlier array; with none, the toast appears.
			parseAndSetProject(result);
			if (mProjectArrSpinner != null && mProjectArrSpinner.length > 0) {
				ArrayAdapter adapter = new ArrayAdapter(getActivity(),R.layout.spinner_item_text,mProjectArrSpinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mProjectSpinner.setAdapter(adapter);
			} else {
				Toast.makeText(getActivity(),
						"No matching search found!", Toast.LENGTH_LONG).show();
			}
			// Runs whether or not the list loaded, as long as the activity is attached, so the
			// form section appears once the project reply arrives.
			mShowHideLayout.setVisibility(View.VISIBLE);
		}

		private void parseAndSetProject(String result) {
			try {
				InputStream stream = new ByteArrayInputStream(result.getBytes(("Utf-8")));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element = doc.getDocumentElement();
				element.normalize();
				NodeList lReturnList = doc.getElementsByTagName("Return");
				if (lReturnList != null) {
					// One extra slot for the "Select Project" placeholder at index 0.
					mProjectArrSpinner = new String[(lReturnList.getLength()+1)];
					mProjectHashMap = new HashMap<String,String>();
					mProject_List =  new ArrayList<Create_Lead_Project_Model>();
					mProjectArrSpinner[0] = "Select Project";
					for (int i = 0; i < lReturnList.getLength(); i++) {
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element e2 = (Element) node;
							mCreate_Lead_Project_Model = new Create_Lead_Project_Model();
							if (e2 != null) {
								// Keyed by the displayed project name, so a duplicate name keeps
								// the later ID.
								mProjectHashMap.put(getValue("PROJECT_NAME", e2), getValue("PROJECT_ID", e2));
								mProjectArrSpinner[i+1] = getValue("PROJECT_NAME", e2);
							}
							mCreate_Lead_Project_Model.setmProjectHashMap(mProjectHashMap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Posts the ten values gathered by the save handler to NewLeadEntry and routes the reply to
	 * the dashboard or a toast.
	 */
	private class AsyncForSaveLead extends AsyncTask<String, Void, String> {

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
			// Same result contract as the list tasks: null when cancelled, "" on failure,
			// otherwise the response text.
			String webResponse = null;
			if (isCancelled()) {
				webResponse = null;
			} else {
				webResponse = "";
				try {
					String METHODNAME = "NewLeadEntry";
					String NAMESPACE = "http://tempuri.org/";
					String URL = "https://panel.example/service.asmx";
					String SOAPACTION = "";
					if (METHODNAME != "" && METHODNAME.length() > 0) {
						SOAPACTION = "http://tempuri.org/" + METHODNAME;
					}
					if (SOAPACTION != "" && SOAPACTION.length() > 0) {

						SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
						// Parameter indexes follow the array built in the save handler; reordering
						// either side sends values under the wrong property names.
						request.addProperty("User_ID", param[0]);
						request.addProperty("FirstName", param[1]);
						request.addProperty("LastName", param[2]);
						request.addProperty("Mobile", param[3]);
						request.addProperty("City", param[4]);
						request.addProperty("InterestedIn", param[5]);
						request.addProperty("Source", param[6]);
						// Carries both budget IDs as "min^max", e.g. "2^5".
						request.addProperty("MaxBudget", param[7]);
						request.addProperty("Project", param[8]);
						request.addProperty("LeadType", param[9]);
						
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAPACTION, envelope);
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
			// A non-null result, "" included, closes this task's own dialog.
			if (result != null && mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
			// A detached fragment has no activity, so neither a toast nor a fragment change is
			// attempted then.
			if (getActivity() == null)
				return;
			// Success is judged only by the word "Success" appearing anywhere in the reply,
			// case-sensitive; any other non-empty reply is shown unchanged as the toast.
			if (result != null && result.length() > 0) {
				if (result.contains("Success")) {
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
					Bundle args = new Bundle(); 
					// The dashboard receives Mode "patchout" in its arguments. replace() with
					// addToBackStack lets Back return to this form.
					args.putString("Mode", "patchout"); 
					fragobjdash.setArguments(args); 
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
				} else {
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reached when the call failed and returned "", so no server text is available to
				// show.
				Toast.makeText(getActivity(), "Oops, something went wrong!", Toast.LENGTH_LONG).show();
			}
		}
	}

}
