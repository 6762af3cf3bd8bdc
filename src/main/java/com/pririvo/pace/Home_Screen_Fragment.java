/*
 * Shows the agent home menu: four tiles that each swap a different screen into the host activity's
 * containerView, and a banner loaded from a SOAP service. onCreateView binds the views, reads the
 * profile and user id from the application object, sets the activity's Online/Offline label and
 * wires the tile clicks. When a network is connected it starts AsyncBanner. AsyncBanner calls the
 * service on a worker thread, parses the XML reply into mBannerData and mNewTrainingCount, and
 * then onPostExecute shows the banner HTML and a training-count toast on the UI thread.
 */
package com.pririvo.pace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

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

public class Home_Screen_Fragment extends Fragment {
	/**
	 * Menu tiles found by instantiateViews; each click handler opens one screen.
	 */
	LinearLayout 	mLeadsLayout                = null, 
					mClaimsLayout               = null,
					mDevelopmentLayout          = null,
					mIncentiveLayout            = null;
	WebView         mBannerWebView              = null;
	/**
	 * mProfile and mUserId come from JLLApplication in onCreateView; mBannerData and
	 * mNewTrainingCount are written by AsyncBanner's worker thread and read in its onPostExecute.
	 */
	String          mLeadId                     = null, 
					mProfile                    = null,
					mUserId                     = null,
					mBannerData                 = null,
					mNewTrainingCount           = null;
	View            mView                       = null;
	Dashboard_Agent mActivity                   = null;
	Boolean 		isOnline					= true; 
	DBHelperJLL 	mDataBase 					= null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any other activity hosts this fragment; mActivity
		// is later the Context for the connectivity check, the progress dialog and the toast.
		mActivity = (Dashboard_Agent) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.home_menu_screen, container, false);
		
		instantiateViews();
        JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
        if(lApp != null)
        {
        	mProfile = lApp.getProfile();
        	mUserId  = lApp.getUserIdStr();
        }
		
		Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
		
		// The home screen shows the menu button instead of back; the null check skips this when
		// the activity's static buttons are not set yet.
		if (lActivity != null && lActivity.sBackButton!= null) {
			lActivity.sBackButton.setVisibility(View.GONE);
			lActivity.sMenuButton.setVisibility(View.VISIBLE);
		}

		if(isConnectingToInternet(mActivity)){
			Dashboard_Agent.sOnlineOffline.setText("Online");
			isOnline = true;
		}
		else{
			isOnline = false;
			Dashboard_Agent.sOnlineOffline.setText("Offline");
		}
		
		
		mLeadsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        				// A non-empty profile other than "admin" (in any case) opens
        				// Dashboard_Fragment; a null or empty profile, or "admin", opens
        				// Dashboard_Admin.
        				if( !TextUtils.isEmpty(mProfile) && ! mProfile.equalsIgnoreCase("admin") ){
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						Dashboard_Fragment  fragobjdash = new Dashboard_Fragment();
						// Adding the transaction to the back stack lets Back return to this menu
						// instead of leaving the activity; the other tiles do the same.
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
					} else {
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						Dashboard_Admin  fragobjdash = new Dashboard_Admin();
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
					}
            }
        });
		
		
		mClaimsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                My_Expense_Listing  fragobjdash = new My_Expense_Listing();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();

            }
        });
		
		mDevelopmentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                My_Development_MenuScreen  fragobjdash = new My_Development_MenuScreen();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();

            }
        });
		
		mIncentiveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Brokerage_Calculator  fragobjdash = new Brokerage_Calculator();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
                
            }
        });
		
		handleScreenTrackingAnalytics();
		
		// The banner is fetched only while connected, so offline the WebView keeps its layout
		// content and no dialog appears.
		if (isConnectingToInternet(getActivity())) {
			Dashboard_Agent.sOnlineOffline.setText("Online");
			// start Async task
			new AsyncBanner().execute("");
		} else {
			Dashboard_Agent.sOnlineOffline.setText("Offline");
		}

		return mView;
	
	}
	
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a null
	 * manager or null array gives false.
	 */
	private boolean isConnectingToInternet(Context lContext) {
		ConnectivityManager connectivity = (ConnectivityManager) lContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}
	
	private void handleScreenTrackingAnalytics() {

		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Home_Screen_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void instantiateViews()
	{
		mLeadsLayout       		= (LinearLayout)mView.findViewById(R.id.MyLeadsLayout);
		mClaimsLayout      		= (LinearLayout)mView.findViewById(R.id.MyClaimsLayout);
		mDevelopmentLayout		= (LinearLayout)mView.findViewById(R.id.myDevelopmentLayout);
		mIncentiveLayout		= (LinearLayout)mView.findViewById(R.id.MyIncentivesLayout);
		mBannerWebView			= (WebView)mView.findViewById(R.id.bannerView);
	}
	
	/**
	 * Fetches banner data off the UI thread; results pass to onPostExecute through the fragment's
	 * fields, not through the returned string.
	 */
	private class AsyncBanner extends AsyncTask<String, Void, String> {

		/**
		 * Built when the task is constructed, which happens on the UI thread in onCreateView.
		 */
		ProgressDialog mDialog = new ProgressDialog(mActivity);

		@Override
		protected void onPreExecute() {

			if (mDialog != null) {
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}
 
		/**
		 * Parses the reply with DOM and copies the BANNER_TEXT and NON_ATTENDED_TRAINING_COUNT
		 * values into the fragment's fields.
		 */
		private void parseandSetBannerData(String lXML) {
			
			try {

				InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));

				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);

				Element element = doc.getDocumentElement();
				element.normalize();

				// Matches Return elements at any depth, not only direct children of the root.
				NodeList lReturnList = doc.getElementsByTagName("Return");

				Node nNode = null;
				Element eElement = null;

				if (lReturnList != null) {

					for (int i = 0; i < lReturnList.getLength(); i++) {

						 nNode = lReturnList.item(i);

						if (nNode.getNodeType() == Node.ELEMENT_NODE) {
							eElement = (Element) nNode;
						}

						// Each Return element overwrites both fields, so with several the values
						// from the last one win.
						if (eElement != null) {

							mBannerData     = Utility.getValue("BANNER_TEXT", eElement);
							mNewTrainingCount = Utility.getValue("NON_ATTENDED_TRAINING_COUNT", eElement);
						}

					}

				}

				return;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
 
		@Override
		protected String doInBackground(String... param) {

			String webResponse = "";

			

			try {

				if (isCancelled()) 
					return null;
				
				

				String lSOAPACTION = "";

				if( "MobileOtherData".length() > 0)
					lSOAPACTION = "http://tempuri.org/MobileOtherData";

				if (lSOAPACTION != ""	&& lSOAPACTION.length() > 0) {

					// Calls MobileOtherData with the user id and Mode "MstepBanner"; dotNet makes
					// ksoap2 encode the request for an ASP.NET service.
					SoapObject request = new SoapObject("http://tempuri.org/", "MobileOtherData");
					
					request.addProperty("User_ID", mUserId);
					request.addProperty("Mode", "MstepBanner");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.service.example/service.asmx");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(lSOAPACTION, envelope);

					// The reply is a single string of XML, parsed into the shared fields before it
					// is logged.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

					webResponse = response.toString();

					parseandSetBannerData(webResponse);
					
					Log.d("xml", webResponse);

				}

			} catch (IOException ex) {
				// On a network failure the dialog is dismissed here; onPostExecute still runs and
				// skips the dismiss because the dialog is no longer showing.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss(); 
				}

				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// Returns "" if the call failed before a reply arrived; onPostExecute does not use
			// this value.
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Clearing mDialog stops later calls from touching this dialog again.
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
			
			
			// Banner HTML is loaded only when the service supplied non-empty text; otherwise the
			// WebView stays as it was.
			if(!TextUtils.isEmpty(mBannerData) )
			{
				mBannerWebView.loadData(mBannerData, "text/html; charset=utf-8", "UTF-8");
				mBannerWebView.setBackgroundResource(R.drawable.edittext_border);
			}
			
			if(!TextUtils.isEmpty(mNewTrainingCount))
			{
				// For example, a count of "3" shows "3 Training Available", while "0" shows
				// nothing.
				int lCount = Integer.parseInt(mNewTrainingCount);
				
				if(lCount>0)
				{
					Toast.makeText(mActivity, mNewTrainingCount+" Training Available", 60000000).show();
				}
			}
			
		}
	}

}
