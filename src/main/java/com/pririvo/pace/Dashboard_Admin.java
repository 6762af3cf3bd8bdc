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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.Dashboard_Admin_Model;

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

public class Dashboard_Admin extends Fragment {
	View myView;
	ListView mAdminList;
	String mUserName, mUserNameStr, mMode_Search;
	TextView mEmpName;
	LinearLayout mTodoLayout;
	/**
	 * Shared by all instances and handed as the same object to the adapter; each parse sets it to
	 * null and then refills it, so it holds the rows of the latest completed request only.
	 */
	public static ArrayList<Dashboard_Admin_Model> mDashboard_Admin_ModelList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.dashboard_admin, container, false);
		// Must run right after inflation, because the lines below use mEmpName and mTodoLayout,
		// which it looks up in myView.
		instantiateViews();
		Utility.hideMenu(getActivity());

		JLLApplication lApp = (JLLApplication) getActivity()
				.getApplicationContext();
		if (lApp != null) {
			// The id string is both shown in the header and sent to the service as User_ID.
			mUserNameStr = lApp.getUserIdStr();
			mUserName = lApp.getUserName();
		}

		// When the id is null or empty the header keeps its layout text.
		if (mUserNameStr != null && mUserNameStr.length() > 0) {
			mEmpName.setText(mUserNameStr);
		}

		mMode_Search = "Dashboard";

		// Order matters: doInBackground reads param[0] as User_ID and param[1] as Mode.
		String[] lUserInfo = { mUserNameStr, mMode_Search };

		// When offline no request is made, so the list stays unbound and no message is shown; the
		// to-do link and analytics are still set up below.
		if (Utility.isConnectingToInternet(getActivity())) {
			new AsyncAdminList().execute(lUserInfo);
		}
		mTodoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				To_Do_Screen_NotAgent fragobjdash = new To_Do_Screen_NotAgent();
				Bundle b = new Bundle();
				b.putString("Mode", "TODO");
				fragobjdash.setArguments(b);
				// The back-stack entry lets Back return from the to-do screen to this dashboard.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
			}
		});
		handleScreenTrackingAnalytics();
		return myView;
	}

	private void handleScreenTrackingAnalytics() {
		// Get tracker.
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();

		// Screen name goes here
		mTracker.setScreenName("DashBoard_Admin");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void instantiateViews() {

		mAdminList = (ListView) myView.findViewById(R.id.AdminList);
		mEmpName = (TextView) myView.findViewById(R.id.EmpName);
		mTodoLayout = (LinearLayout) myView.findViewById(R.id.TodoLayout);

	}

	/**
	 * One dashboard request: the dialog is shown on the UI thread, the SOAP call runs on a worker
	 * thread, and parsing and binding happen back on the UI thread.
	 */
	private class AsyncAdminList extends AsyncTask<String, Void, String> {

		/**
		 * Built when the task is constructed, so the fragment must be attached to an activity at
		 * that point.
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

			SoapObject request;

			SoapSerializationEnvelope envelope;

			HttpTransportSE androidHttpTransport;

			// Becomes null if the task was cancelled and stays empty if the call throws; either
			// value reaches onPostExecute, where parsing fails and the error toast appears.
			String webResponse = "";

			if (isCancelled()) {
				webResponse = null;
			} else {

				try {
					String SOAP_ACTION = "";

					String METHOD_NAME = "MyDashboardAdmin";

					if (METHOD_NAME.length() > 0) {
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
					}

					String NAMESPACE = "http://tempuri.org/";
					String URL = "https://panel.example/service.asmx";

					if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {
						request = new SoapObject(NAMESPACE, METHOD_NAME);

						request.addProperty("User_ID", param[0]);
						request.addProperty("Mode", param[1]);

						envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = request;
						// Tells ksoap2 to encode the request in the form a .NET service expects.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						androidHttpTransport = new HttpTransportSE(URL);
						androidHttpTransport.debug = true;
						androidHttpTransport.call(SOAP_ACTION, envelope);

						SoapPrimitive response;
						// The service answers with the whole dashboard as one XML string in a
						// primitive, which is why the text is parsed again in parseAndSetData.
						response = (SoapPrimitive) envelope.getResponse();
						webResponse = response.toString();
						Log.d("xml", webResponse);

					}

				} catch (IOException ex) {
					if (mDialog != null && mDialog.isShowing()) {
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
			if (result != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					// Cleared after dismissal so later checks on this task see no dialog.
					mDialog = null;
				}
			}
			// The fragment may have been detached while the request ran; without this check the
			// getActivity() calls below would be null.
			if (getActivity() == null) {
				return;
			}
			parseAndSetData(result);
			// A null or empty list, which is what a failed call or failed parse leaves, shows the
			// error toast instead of binding rows.
			if (mDashboard_Admin_ModelList != null
					&& mDashboard_Admin_ModelList.size() > 0) {				
				ArrayAdapter<Dashboard_Admin_Model> adapter = new Dashboard_Admin_Adapter(
						getActivity(), android.R.layout.simple_list_item_1,
						mDashboard_Admin_ModelList);
				mAdminList.setAdapter(adapter);
			} else
				Toast.makeText(getActivity(), "Oops, something went wrong!",
						Toast.LENGTH_LONG).show();

		}

		/**
		 * Rebuilds the shared list from XML in which each Return element is one row; for example,
		 * a reply with three Return elements holding LOCATION, LOGIN_ID, EMP_NAME, PATCH_OUT,
		 * READ_STATUS, F2F, SV, DN, CLOSURE and TOTAL children yields three models in document
		 * order.
		 */
		private void parseAndSetData(String result) {
			// Cleared first, so if parsing throws, as it does for a null or empty result, the list
			// stays null and the caller shows the error toast.
			mDashboard_Admin_ModelList = null;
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
					mDashboard_Admin_ModelList = new ArrayList<Dashboard_Admin_Model>();

					for (int i = 0; i < lReturnList.getLength(); i++) {
						org.w3c.dom.Node node = null;
						Element element2 = null;
						node = lReturnList.item(i);
						// Only element nodes become rows; anything else in the list is skipped.
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							element2 = (Element) node;
							Dashboard_Admin_Model lDashboard_Admin_Model = new Dashboard_Admin_Model();
							if (element2 != null) {
								lDashboard_Admin_Model
										.setLOCATION(Utility.getValue(
												"LOCATION", element2));
								lDashboard_Admin_Model
										.setLOGIN_ID(Utility.getValue(
												"LOGIN_ID", element2));
								lDashboard_Admin_Model
										.setEMP_NAME(Utility.getValue(
												"EMP_NAME", element2));
								lDashboard_Admin_Model
										.setPATCH_OUT(Utility.getValue(
												"PATCH_OUT", element2));
								lDashboard_Admin_Model
										.setREAD_STATUS(Utility.getValue(
												"READ_STATUS", element2));
								lDashboard_Admin_Model.setF2F(Utility.getValue(
										"F2F", element2));
								lDashboard_Admin_Model.setSV(Utility.getValue(
										"SV", element2));
								lDashboard_Admin_Model.setDN(Utility.getValue(
										"DN", element2));
								lDashboard_Admin_Model
										.setCLOSURE(Utility.getValue("CLOSURE",
												element2));
								lDashboard_Admin_Model.setTOTAL(Utility
										.getValue("TOTAL", element2));

							}
							mDashboard_Admin_ModelList
									.add(lDashboard_Admin_Model);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
