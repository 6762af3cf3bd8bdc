/*
 * Lists search matches grouped by employee. onCreateView splits the argument, checks connectivity
 * and starts AsyncSearch. Its background step sends the SOAP request and passes the reply XML to
 * parseAndSetData, which fills mSearchList. onPostExecute then either sets a list adapter or shows
 * a toast. mSearchList is the only state shared between the background thread and the UI thread,
 * and it is written before onPostExecute reads it. The screen view is also reported to the shared
 * analytics tracker.
 */
package com.pririvo.pace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.Search_Not_Agent_Model;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Results screen of a manager's or an Admin's search. Like Search_Listing it reads the
 * "userId,searchText,mode" argument and calls LeadDetail; each row is one employee's matches,
 * counted per bucket.
 */
public class Search_Listing_NotAgent extends Fragment {

	/**
	 * Stays null until a reply parses fully; a failed call or parse leaves the earlier value.
	 */
	ArrayList<Search_Not_Agent_Model> mSearchList;
	ListView mListView;
	View myView;
	String mUserNameStr, mSearchText, mMode_Search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.search_listing, container, false);

		Utility.hideMenu(getActivity());

		mListView = (ListView) myView.findViewById(R.id.SearchList);
		TextView lEmpName = (TextView) myView.findViewById(R.id.EmpName);
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		if (lApp != null && lApp.getUserName() != null)
			lEmpName.setText(lApp.getUserName());

		if (getArguments() != null) {
			// Arguments are "userId,searchText,mode"
			String[] parts = getArguments().getString("Arguments").split(",");
			mUserNameStr = parts[0];
			// An empty search text is sent as one space: "u1,,2" splits into "u1", "", "2", so ID
			// becomes " ". The mode must not be empty, because split drops trailing empty strings
			// and parts[2] would then be out of range.
			mSearchText = parts[1].equals("") ? " " : parts[1];
			mMode_Search = parts[2];
		}

		// When offline, no task runs, and the screen stays empty with no message.
		if (Utility.isConnectingToInternet(getActivity())) {
			new AsyncSearch().execute(mUserNameStr, mSearchText, mMode_Search);
		}

		JLLApplication lTrackerApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lTrackerApp.getDefaultTracker();
		mTracker.setScreenName("Search_Listing_NotAgent");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		return myView;
	}

	private class AsyncSearch extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task object is created on the UI thread, from the fragment's activity at
		 * that moment.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			String lResponse = "";
			try {
				SoapObject request = new SoapObject("http://tempuri.org/", "LeadDetail");
				request.addProperty("User_ID", param[0]);
				request.addProperty("ID", param[1]);
				request.addProperty("Mode", param[2]);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.example/service.asmx");
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://tempuri.org/LeadDetail", envelope);

				SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
				lResponse = result.toString();
				// Parsing runs here on the background thread, so onPostExecute only reads a
				// finished list.
				parseAndSetData(lResponse);
				Log.d("xml", lResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty string means the call itself failed. A reply that arrives but fails to
			// parse still returns its text, so it leads to the no-match toast instead.
			return lResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			// The fragment may have left its activity while the call ran; if so, nothing is shown.
			if (getActivity() == null)
				return;

			// Rows win when any were parsed. Otherwise empty text means an error, and any other
			// reply means no matches.
			if (mSearchList != null && mSearchList.size() > 0) {
				mListView.setAdapter(new ArrayAdapter<Search_Not_Agent_Model>(getActivity(),
						R.layout.search_listing_row, mSearchList) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// A new row is inflated on every call, ignoring convertView. Counts of 5,
						// 2, 1, 0 and 0 read "Leads 5  F2F 2  SV 1  DN 0  Closure 0".
						View lRow = getActivity().getLayoutInflater().inflate(R.layout.search_listing_row, parent, false);
						Search_Not_Agent_Model lModel = getItem(position);
						((TextView) lRow.findViewById(R.id.user_name)).setText(lModel.getEMP_NAME() + " (" + lModel.getCITY_NAME() + ")");
						((TextView) lRow.findViewById(R.id.user_number)).setText("Leads " + lModel.getLEAD()
								+ "  F2F " + lModel.getF2F() + "  SV " + lModel.getSV() + "  DN " + lModel.getDN()
								+ "  Closure " + lModel.getCLOSURE());
						return lRow;
					}
				});
			} else if (result.length() == 0) {
				Toast.makeText(getActivity(), "Oops, something went wrong!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "No matching search found!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Each "Return" element of the reply becomes one Search_Not_Agent_Model.
	 */
	public void parseAndSetData(String lXML) throws Exception {
		// Decodes the reply as UTF-8 and collects every Return element at any depth of the
		// document.
		NodeList lReturnList = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(lXML.getBytes("Utf-8"))).getElementsByTagName("Return");
		ArrayList<Search_Not_Agent_Model> lList = new ArrayList<Search_Not_Agent_Model>();
		for (int i = 0; i < lReturnList.getLength(); i++) {
			Element lElement = (Element) lReturnList.item(i);
			Search_Not_Agent_Model lModel = new Search_Not_Agent_Model();
			// Utility.getValue reads the first child of the first matching tag. Each of these tags
			// must therefore be present and non-empty in every Return element, or the whole parse
			// throws.
			lModel.setLOGIN_ID(Utility.getValue("LOGIN_ID", lElement));
			lModel.setEMP_NAME(Utility.getValue("EMP_NAME", lElement));
			lModel.setCITY_NAME(Utility.getValue("CITY_NAME", lElement));
			lModel.setLEAD(Utility.getValue("LEAD", lElement));
			lModel.setF2F(Utility.getValue("F2F", lElement));
			lModel.setSV(Utility.getValue("SV", lElement));
			lModel.setDN(Utility.getValue("DN", lElement));
			lModel.setCLOSURE(Utility.getValue("CLOSURE", lElement));
			lList.add(lModel);
		}
		// The field is replaced only after every element has parsed, so a failure partway through
		// keeps the old list.
		mSearchList = lList;
	}
}
