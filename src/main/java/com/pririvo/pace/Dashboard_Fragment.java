/*
 * Builds the dashboard screen. When the view is created it inflates the layout, reads the user id
 * and profile from the application object, and checks connectivity once. When online it starts two
 * SOAP background tasks: the first parses counts and colours into string fields, and its
 * onPostExecute copies them into views. The second fills the last-activity panel and reveals the
 * rows that the first task hid. Click listeners on each tile read the profile and the online flag
 * when clicked to choose which fragment replaces the container. Two private helpers read queued
 * rows from the local database, and postDocument uploads files and then clears that queue.
 */
package com.pririvo.pace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Requires a Dashboard_Agent host. onAttach keeps the cast reference, and onCreateView, the
 * listeners and both progress dialogs use it; the static header views are also reached through the
 * Dashboard_Agent class.
 */
public class Dashboard_Fragment extends Fragment{
	/**
	 * Root of the inflated layout. instantiateViews looks up every child view from it, so it must
	 * be assigned before that call.
	 */
	View mView;
	TextView mLeadsCount,mDateTV,mF2FCount,mF2FName,mSVCount,mSVName,mDNCount,mDNName,mClosureCount,mTodoCount,mClosureNAme;
	/**
	 * Raw strings from the MyDashboard response, written by parseAndSetData and read by
	 * AsyncDashboard.onPostExecute. Each is null when its tag is missing or empty, and a null or
	 * empty value leaves the matching view as the layout defines it.
	 */
	String mLeadsCountStr,mF2FCountStr,mSVCountStr,mDNCountStr,mClosureCountStr,mDNCOlor,mSVColor,mClosureColor;
	String mFColor;
	/**
	 * mUSerId starts empty and is replaced from the application object. It is the first SOAP
	 * argument of both tasks and the key that saveLogActivity passes to fetchActivity.
	 * mReadStatusStr is subtracted from the leads count to decide whether the star shows.
	 */
	String mTODOCountStr,mUSerId="",mProfile,mEmpNAmeStr,mReadStatusStr;
	LinearLayout mMainLayout,mFirstRow,mSecondRow,mThirdRow ,mTodoLayout,mLeadsLayout,mF2FLayout,mSVLayout,mDNLayout,mClosureLayout,mlastActivityLayout
	,mCreateLeadLayout,mSearchLayout;
	TextView mLeadsStar,mLeadTV,mActivityTypeTV,mDailyCallTV;
	/**
	 * Unread lead count, for example PATCH_OUT 12 minus READ_STATUS 9 gives 3.
	 */
	int mCountStar;
	/**
	 * Recreated for each cursor row inside postDocument, so it holds one path at a time.
	 */
	ArrayList<String> uriList;
	/**
	 * Assigned in onAttach; fragment transactions and both ProgressDialogs depend on it being set.
	 */
	Dashboard_Agent lDashActivity;
	/**
	 * Created lazily by saveLogActivity and postDocument on first use.
	 */
	DBHelperJLL  mDataBase = null;
	/**
	 * Set once in onCreateView from the connectivity check. The agent branches of the tile
	 * listeners read it at click time and open OfflineLeadListing when it is false.
	 */
	Boolean isOnline=true;
	
	/**
	 * The host must be a Dashboard_Agent, or the cast throws ClassCastException. A context that is
	 * not an Activity leaves lDashActivity null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity){
			lDashActivity = (Dashboard_Agent) context;
		}
	}

	/**
	 * Returns null unless the application object is available, in which case the fragment shows no
	 * UI. Otherwise it starts loading, attaches every listener and records a screen view before
	 * returning the inflated root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		mView =  inflater.inflate(R.layout.dashboard_fragment, container, false);
		// Must run before the listeners and tasks below, because they dereference the view fields
		// it fills.
		instantiateViews();
		
		JLLApplication lApp = (JLLApplication) lDashActivity.getApplicationContext();
		if(lApp != null){
			mUSerId = lApp.UserId;
			mProfile = lApp.Profile;
			String lModeStr = "Dashboard" ;

			// Argument order matters: index 0 is the user id and index 1 the mode.
			// AsyncforLastActivity reads only index 0.
			String[] params = {mUSerId,lModeStr};
			if(lDashActivity !=null){
				// These are static views owned by the activity: the back button is shown and the
				// menu button hidden while this screen is displayed.
				Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
				Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
			}
			// When offline no request is made, so the counts keep their layout text and the rows
			// keep their layout visibility.
			if(isConnectingToInternet(lDashActivity)){
				Dashboard_Agent.sOnlineOffline.setText("Online");
				isOnline=true;
				// AsyncDashboard hides the three rows in onPreExecute, and only
				// AsyncforLastActivity.onPostExecute makes them visible again.
				new AsyncDashboard().execute(params);
			    new AsyncforLastActivity().execute(params);
			}
			else{
				isOnline=false;
				Dashboard_Agent.sOnlineOffline.setText("Offline");
			}

			if(mLeadsLayout !=null){
				// Leads tile routing: an online agent gets Leads_Listing_Fragment with Mode
				// patchout and the leads count; an offline agent gets OfflineLeadListing with no
				// arguments; any other profile gets Dashboard_Drilldown_Not_Agent with Mode, count
				// and an empty Location.
				mLeadsLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						// The comparison ignores case, so "agent" also matches. A null or empty
						// profile falls through to the non-agent branch.
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "patchout");
								// Read at click time, so it is null if the dashboard task has not
								// finished, failed, or found no PATCH_OUT tag.
								b.putString("count", mLeadsCountStr);
								fragobjdash.setArguments(b);
								// Adding to the back stack before replace lets the back key return
								// to this dashboard.
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}

						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "patchout");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mF2FLayout != null){
				// Face-to-face tile: the agent listing receives only Mode f2f. The non-agent
				// drilldown also receives mLeadsCountStr, the same count that every non-agent
				// branch sends.
				mF2FLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "f2f");
								fragobjdash.setArguments(b);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}

						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "f2f");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mF2FName != null){
				// The label repeats the tile's routing, so tapping the label or its surrounding
				// layout opens the same screen.
				mF2FName.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "f2f");
								fragobjdash.setArguments(b);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "f2f");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mSVLayout !=null){
				// Site-visit tile: the agent listing receives lowercase "sv", while the non-agent
				// drilldown receives uppercase "SV".
				mSVLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "sv");
								fragobjdash.setArguments(b);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing   fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "SV");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mSVName !=null){
				// Label copy of the site-visit tile routing, including the same lowercase and
				// uppercase mode strings.
				mSVName.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "sv");
								fragobjdash.setArguments(b);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing   fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "SV");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mDNLayout !=null){
				// DN tile: both the agent and non-agent branches pass Mode "DN"; the offline agent
				// branch passes nothing.
				mDNLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "DN");
								fragobjdash.setArguments(b);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing   fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "DN");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mDNName !=null){
				// Label copy of the DN tile routing.
				mDNName.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "DN");
								fragobjdash.setArguments(b);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing   fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "DN");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mClosureLayout !=null){
				// Closure tile: same three-way routing with Mode "Closure".
				mClosureLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							if(isOnline){
								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
								Bundle b = new Bundle();
								b.putString("Mode", "Closure");
								fragobjdash.setArguments(b);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}else{

								FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
								OfflineLeadListing   fragobjdash = new OfflineLeadListing();
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

							}
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "Closure");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mClosureNAme !=null){
				// Tests the offline-agent case first, then the online agent, then every other
				// profile. The outcome matches the closure tile for each combination of profile
				// and connectivity.
				mClosureNAme.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent") && !isOnline){
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,new OfflineLeadListing()).commit();
						}
						else if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Leads_Listing_Fragment fragobjdash = new Leads_Listing_Fragment();
							Bundle b = new Bundle();
							b.putString("Mode", "Closure");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							Dashboard_Drilldown_Not_Agent fragobjdash = new Dashboard_Drilldown_Not_Agent();
							Bundle b = new Bundle();
							b.putString("Mode", "Closure");
							b.putString("count", mLeadsCountStr);
							b.putString("Location", "");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}

			if(mTodoLayout !=null){
				mTodoLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if(mProfile != null && mProfile.length() >0 && mProfile.equalsIgnoreCase("Agent")){
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							To_Do_Listing fragobjdash = new To_Do_Listing();
							Bundle b = new Bundle();
							b.putString("Mode", "TODO");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
						}
						else{
							FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
							To_Do_Screen_NotAgent fragobjdash = new To_Do_Screen_NotAgent();
							Bundle b = new Bundle();
							b.putString("Mode", "TODO");
							fragobjdash.setArguments(b);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();

						}
					}
				});
			}
			
			if(mSearchLayout !=null){
				// Opens Search_Fragment whatever the profile or connectivity.
				mSearchLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						
						FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
						Search_Fragment fragobjdash = new Search_Fragment();
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
						
					}
				});
				}
			
			if(mCreateLeadLayout !=null){
				// Opens Create_Lead_Fragment whatever the profile or connectivity, with no
				// arguments.
				mCreateLeadLayout.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						
						FragmentTransaction fragmentTransaction = lDashActivity.getSupportFragmentManager().beginTransaction();
						Create_Lead_Fragment fragobjdash = new Create_Lead_Fragment();
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
						
					}
				});
				}

			// Runs on every view creation, so returning from the back stack sends another screen
			// view.
			handleScreenTrackingAnalytics();
			view = mView;
		}

		return view;
	}
	private void handleScreenTrackingAnalytics(){
		// Uses getActivity, which is attached by now because onCreateView runs after onAttach.
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		// The screen name stays set on the shared tracker, so later hits sent without a new name
		// are also attributed to this screen.
		mTracker.setScreenName("Dashboard_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Looks each child up by id in mView and casts it to the type this fragment uses. An id absent
	 * from the layout yields null, which the listener setup tolerates through its null checks.
	 */
	private void instantiateViews(){

		mLeadsCount=(TextView)mView.findViewById(R.id.leadsCount);
		mF2FCount=(TextView)mView.findViewById(R.id.f2fCount);
		mF2FName=(TextView)mView.findViewById(R.id.f2fName);
		mSVCount=(TextView)mView.findViewById(R.id.SVCount);
		mSVName=(TextView)mView.findViewById(R.id.SVName);
		mDNCount=(TextView)mView.findViewById(R.id.DNCount);
		mDNName=(TextView)mView.findViewById(R.id.DNName);
		mClosureCount=(TextView)mView.findViewById(R.id.ClosureCount);
		mClosureNAme=(TextView)mView.findViewById(R.id.closureName);
		mTodoCount=(TextView)mView.findViewById(R.id.TODOCount);
		mMainLayout=(LinearLayout)mView.findViewById(R.id.MainLayout);
		mFirstRow=(LinearLayout)mView.findViewById(R.id.firstRow);
		mSecondRow=(LinearLayout)mView.findViewById(R.id.secondRow);
		mThirdRow=(LinearLayout)mView.findViewById(R.id.thirdRow);
		mLeadsStar=(TextView)mView.findViewById(R.id.leadsStar);
		mTodoLayout =(LinearLayout)mView.findViewById(R.id.TodoLayout);
		mLeadsLayout =(LinearLayout)mView.findViewById(R.id.LeadsLayout);
		mF2FLayout =(LinearLayout)mView.findViewById(R.id.facetofaceLayout);
		mSVLayout =(LinearLayout)mView.findViewById(R.id.SVLayout);
		mDNLayout =(LinearLayout)mView.findViewById(R.id.DNLayout);
		mClosureLayout =(LinearLayout)mView.findViewById(R.id.ClosureLayout);
		mLeadTV=(TextView)mView.findViewById(R.id.leadType);
		mDateTV=(TextView)mView.findViewById(R.id.dateTime);
		mActivityTypeTV=(TextView)mView.findViewById(R.id.activityType);
		mlastActivityLayout = (LinearLayout)mView.findViewById(R.id.lastActivityLayout);
		mCreateLeadLayout=(LinearLayout)mView.findViewById(R.id.createLeadLayout);
		mSearchLayout=(LinearLayout)mView.findViewById(R.id.searchLayout);
		mDailyCallTV=(TextView)mView.findViewById(R.id.dailyCall);

	}

	/**
	 * Fetches the MyDashboard counts. The dialog is built when the task is constructed, so the
	 * task must be created after onAttach has set lDashActivity.
	 */
	private class AsyncDashboard extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog = new ProgressDialog(lDashActivity);
		@Override
		protected void onPreExecute() {
			// The rows stay invisible until AsyncforLastActivity finishes, even if this task
			// completes first.
			if(mDialog!=null){
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
			mFirstRow.setVisibility(View.INVISIBLE);
			mSecondRow.setVisibility(View.INVISIBLE);
			mThirdRow.setVisibility(View.INVISIBLE);

		}
		/**
		 * Sends a SOAP 1.1 request with User_ID and Mode and takes the reply as one string. It
		 * also parses that string here, on the background thread, so the fields are filled before
		 * onPostExecute reads them. On an exception it returns whatever webResponse held, which is
		 * the empty string if the call failed before assignment.
		 */
		@Override
		protected String doInBackground(String... param) {
			String URL = "";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION ="";
			String webResponse = "";
			String METHOD_NAME = "MyDashboard";
			SoapObject soap_request = null;
			// Cancellation is checked only before the request starts; a cancelled task returns
			// null without any network call.
			if(isCancelled()){
				return null;
			}
			try {
				URL= "https://crm-panel.example/service.asmx";
				soap_request = new SoapObject(NAMESPACE, METHOD_NAME);
				if(METHOD_NAME.length()>0){
					// The SOAP action is the namespace followed by the method name, for example
					// the namespace plus "MyDashboard".
					SOAP_ACTION = "http://tempuri.org/"+METHOD_NAME;
				}
				if ((SOAP_ACTION != "") && (SOAP_ACTION.length()>0)) {
					soap_request.addProperty("User_ID",param[0]);
					soap_request.addProperty("Mode",param[1]);
					SoapSerializationEnvelope soapEnvelope = 
							new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
					soapEnvelope.bodyOut = soap_request;
					// dotNet = true selects the ksoap2 encoding that .NET ASMX services expect.
					soapEnvelope.dotNet = true;
					soapEnvelope.setOutputSoapObject(soap_request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					// With debug on, the transport keeps dumps of the request and response text.
					androidHttpTransport.debug =true;
					androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
					// The service returns its XML as a single primitive string, which is then
					// parsed as a separate document.
					SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
					webResponse = response.toString();
					parseAndSetData(webResponse);
					Log.d("xml",webResponse);
				}
			} catch (IOException ex) {
				// Only an IOException dismisses the dialog here. Other exceptions leave it open
				// for onPostExecute to close.
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				ex.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return webResponse;
		}
		/**
		 * Ignores its result and reads the fields filled by parseAndSetData. Each view changes
		 * only when its value is non-empty, and the main layout is revealed only when a leads
		 * count arrived.
		 */
		@Override
		protected void onPostExecute(String result) {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog=null;
			}

			if(mLeadsCountStr != null && mLeadsCountStr.length()>0){
				mLeadsCount.setText(mLeadsCountStr);
				mMainLayout.setVisibility(View.VISIBLE);
			}
			
			if(mF2FCountStr != null && mF2FCountStr.length()>0){
				mF2FCount.setText(mF2FCountStr);
			}
			
			if(mSVCountStr != null && mSVCountStr.length()>0){
				mSVCount.setText(mSVCountStr);
			}
			
			if(mDNCountStr != null && mDNCountStr.length()>0){
				mDNCount.setText(mDNCountStr);
			}
			
			if(mClosureCountStr != null && mClosureCountStr.length()>0){
				mClosureCount.setText(mClosureCountStr);
			}
			
			if(mTODOCountStr != null && mTODOCountStr.length()>0){
				mTodoCount.setText(mTODOCountStr);
			}
			
			// Star marks leads that have not been read yet
			if(mLeadsCountStr != null && mLeadsCountStr.length()>0 && mReadStatusStr !=null && mReadStatusStr.length() >0){
				// For example, 12 leads with 9 read gives 3, which shows the star. Equal counts
				// give 0, so the star keeps its layout visibility.
				mCountStar = Integer.parseInt(mLeadsCountStr) - Integer.parseInt(mReadStatusStr);
				if(mCountStar>0){
					mLeadsStar.setVisibility(View.VISIBLE);      
				}
			}
			
			// The employee name is stored on the application even when it is null.
			JLLApplication lApp = (JLLApplication) lDashActivity.getApplicationContext();
			if(lApp != null){
				lApp.setUserName(mEmpNAmeStr);
			}
			
			// Maps a service colour word, case-insensitively, to a fixed shade applied to both the
			// count and its label: red #B20000, green #228B22, orange #DC5625. Any other word
			// leaves the layout colours.
			if(mFColor != null && mFColor.length()>0){
				if(mFColor.equalsIgnoreCase("red")){
					mF2FCount.setTextColor(Color.parseColor("#B20000"));
					mF2FName.setTextColor(Color.parseColor("#B20000")); 
				}
				else if(mFColor.equalsIgnoreCase("green")){
					mF2FCount.setTextColor(Color.parseColor("#228B22"));
					mF2FName.setTextColor(Color.parseColor("#228B22")); 
				}
				else if(mFColor.equalsIgnoreCase("orange")){
					mF2FCount.setTextColor(Color.parseColor("#DC5625"));
					mF2FName.setTextColor(Color.parseColor("#DC5625"));
				}
			}
			
			// Same colour mapping for the site-visit count and label.
			if(mSVColor != null && mSVColor.length()>0){
				if(mSVColor.equalsIgnoreCase("red")){
					mSVCount.setTextColor(Color.parseColor("#B20000"));
					mSVName.setTextColor(Color.parseColor("#B20000")); 
				}
				else if(mSVColor.equalsIgnoreCase("green")){
					mSVCount.setTextColor(Color.parseColor("#228B22"));
					mSVName.setTextColor(Color.parseColor("#228B22")); 
				}
				else if(mSVColor.equalsIgnoreCase("orange")){
					mSVCount.setTextColor(Color.parseColor("#DC5625"));
					mSVName.setTextColor(Color.parseColor("#DC5625"));
				}
			}
			
			// Same colour mapping for the DN count and label.
			if(mDNCOlor != null && mDNCOlor.length()>0){
				if(mDNCOlor.equalsIgnoreCase("red")){
					mDNCount.setTextColor(Color.parseColor("#B20000"));
					mDNName.setTextColor(Color.parseColor("#B20000")); 
				}
				else if(mDNCOlor.equalsIgnoreCase("green")){
					mDNCount.setTextColor(Color.parseColor("#228B22"));
					mDNName.setTextColor(Color.parseColor("#228B22")); 
				}
				else if(mDNCOlor.equalsIgnoreCase("orange")){
					mDNCount.setTextColor(Color.parseColor("#DC5625"));
					mDNName.setTextColor(Color.parseColor("#DC5625"));
				}
			}
			
			// Same colour mapping for the closure count and label.
			if(mClosureColor != null && mClosureColor.length()>0){
				if(mClosureColor.equalsIgnoreCase("red")){
					mClosureCount.setTextColor(Color.parseColor("#B20000"));
					mClosureNAme.setTextColor(Color.parseColor("#B20000")); 
				}
				else if(mClosureColor.equalsIgnoreCase("green")){
					mClosureCount.setTextColor(Color.parseColor("#228B22"));
					mClosureNAme.setTextColor(Color.parseColor("#228B22")); 
				}
				else if(mClosureColor.equalsIgnoreCase("orange")){
					mClosureCount.setTextColor(Color.parseColor("#DC5625"));
					mClosureNAme.setTextColor(Color.parseColor("#DC5625"));
				}
			}
		}
	}
	/**
	 * Parses the UTF-8 bytes of the response into a DOM and reads twelve tags from each Return
	 * element. With several Return elements, later ones overwrite earlier values, so the last one
	 * wins. Any parse error is printed and leaves the fields at their previous values.
	 */
	public void parseAndSetData(String lXML){
		try{
			InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(stream);
			Element element=doc.getDocumentElement();
			// normalize merges adjacent text nodes, so getValue's first child holds the full text
			// of each tag.
			element.normalize();
			NodeList lReturnList= doc.getElementsByTagName("Return");
			if (lReturnList != null) {
				for (int i = 0; i < lReturnList.getLength(); i++){
					Node node = lReturnList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE){
						Element returnElement = (Element) node;
						mLeadsCountStr = getValue("PATCH_OUT", returnElement);
						mF2FCountStr = getValue("F2F", returnElement);
						mSVCountStr = getValue("SV", returnElement);
						mDNCountStr = getValue("DN", returnElement);
						mClosureCountStr = getValue("CLOSURE", returnElement);
						mTODOCountStr = getValue("MyTodayMeetings", returnElement);
						mFColor = getValue("F2F_COLOR", returnElement);
						mDNCOlor = getValue("DN_COLOR", returnElement);
						mSVColor = getValue("SV_COLOR", returnElement);
						mClosureColor = getValue("CLOSURE_COLOR", returnElement);
						mEmpNAmeStr = getValue("EMP_NAME", returnElement);
						mReadStatusStr = getValue("READ_STATUS", returnElement);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// Text of the first child of the first element with the given tag, null when the tag is missing or empty
	public String getValue(String tag, Element element){
		// getElementsByTagName searches all descendants in document order, so a nested element
		// with the same tag name would be picked if it came first.
		Node tagNode=element.getElementsByTagName(tag).item(0);
		if(tagNode==null || tagNode.getFirstChild()==null){
			return null;
		}
		NodeList nodeList=tagNode.getChildNodes();
		Node node=nodeList.item(0);
		// If the first child is an element rather than text, getNodeValue returns null.
		return node.getNodeValue();
	}

	/**
	 * Calls LogActivityLast with the user id only. Unlike AsyncDashboard, it parses the response
	 * on the UI thread in onPostExecute and then reveals the dashboard rows.
	 */
	private class AsyncforLastActivity extends AsyncTask<String, Void, String> {
		/**
		 * A second dialog is created when this task is constructed; it is shown alongside the
		 * dashboard task's dialog.
		 */
		ProgressDialog mDialog = new ProgressDialog(lDashActivity);
		@Override
		protected void onPreExecute() {
			if(mDialog!=null){
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}
		/**
		 * Same SOAP request shape as AsyncDashboard but without Mode and without parsing. It
		 * returns the raw XML, or the empty string if the call failed before the response was
		 * read.
		 */
		@Override
		protected String doInBackground(String... param) {
			String URL = "";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION ="";
			String webResponse = "";
			String METHOD_NAME = "LogActivityLast";
			SoapObject soap_request = null;
			if(isCancelled()){
				return null;
			}
			try {
				URL= "https://crm-panel.example/service.asmx";
				soap_request = new SoapObject(NAMESPACE, METHOD_NAME);
				if(METHOD_NAME.length()>0){
					SOAP_ACTION = "http://tempuri.org/"+METHOD_NAME;
				}
				if ((SOAP_ACTION != "") && (SOAP_ACTION.length()>0)) {
					soap_request.addProperty("User_ID",param[0]); 
					SoapSerializationEnvelope soapEnvelope = 
							new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
					soapEnvelope.bodyOut = soap_request;
					soapEnvelope.dotNet = true;
					soapEnvelope.setOutputSoapObject(soap_request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug =true;
					androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
					SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
					webResponse = response.toString();
					Log.d("xml",webResponse);
				}
			} catch (IOException ex) {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				ex.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return webResponse;
		}

		/**
		 * Reads four tags from each Return through Utility.getValue and sets each view only when
		 * its value is non-empty, so missing tags keep the layout text.
		 */
		private void parseAndSetLastActivityData(String lXML){
			try{
				InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(stream);
				Element element=doc.getDocumentElement();
				element.normalize();
				NodeList lReturnList= doc.getElementsByTagName("Return");
				if (lReturnList != null) {
					for (int i = 0; i < lReturnList.getLength(); i++){
						Node node = lReturnList.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE){
							Element returnElement = (Element) node;
							if(returnElement !=null){
								String lLead = Utility.getValue("LEAD_NAME", returnElement);
								String lActivityType = Utility.getValue("ACTIVITY_TYPE", returnElement);
								String lActivityDate = Utility.getValue("ACTIVTY_DATE", returnElement);
								String lDailyCall = Utility.getValue("DAILY_CALL_AVERAGE", returnElement);
								
								if(lLead !=null && lLead.length()>0){
								mLeadTV.setText(lLead);
								}
								if(lActivityDate !=null && lActivityDate.length()>0){
								// Keeps the first ten characters. A value shorter than ten throws,
								// and the catch below absorbs it, so the type and daily-call views
								// are not set for that Return.
								mDateTV.setText(lActivityDate.substring(0,10));
								}
								if(lActivityType !=null && lActivityType.length() >0){
								mActivityTypeTV.setText(lActivityType);
								}
								
								if(!TextUtils.isEmpty(lDailyCall)){
									// Html.fromHtml renders the label in bold, with the service
									// value appended after it.
									mDailyCallTV.setText(Html.fromHtml("<b>Daily Call Average:</b> "+lDailyCall));
								}
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		/**
		 * The rows and the last-activity panel become visible after parsing, whether or not the
		 * call or the parse succeeded.
		 */
		@Override
		protected void onPostExecute(String result) {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog=null;
			}
			parseAndSetLastActivityData(result);
			mFirstRow.setVisibility(View.VISIBLE);
			mSecondRow.setVisibility(View.VISIBLE);
			mThirdRow.setVisibility(View.VISIBLE);
			mlastActivityLayout.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Returns true as soon as any network reports the CONNECTED state. It tests the device's
	 * connection state only, not whether the service can be reached.
	 */
	private  boolean isConnectingToInternet(Context lContext){
		ConnectivityManager connectivity = (ConnectivityManager) lContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null){
				for (int i = 0; i < info.length; i++){
					if (info[i].getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads every queued activity row for the current user and builds, per row, an array ordered
	 * as user id, lead id, type, activity, activity date, next activity, next date, project id and
	 * comments. A missing column makes getColumnIndexOrThrow throw, which the outer catch prints.
	 */
	private void saveLogActivity(){
		try{
		if(mDataBase == null){
			mDataBase = new DBHelperJLL(getActivity());
		}
		Cursor cursor = mDataBase.fetchActivity(mUSerId);
		// A null cursor closes the helper; otherwise the helper stays open after the rows are
		// read.
		if(cursor == null){
			mDataBase.close();
		}
		else{
			int leadid =cursor.getColumnIndexOrThrow("ID");
			int type =cursor.getColumnIndexOrThrow("Type");
			int activity =cursor.getColumnIndexOrThrow("Activity");
			int activitydate =cursor.getColumnIndexOrThrow("Activity_Date");
			int nextactivity =cursor.getColumnIndexOrThrow("Next_Activity");
			int nextactivitydate =cursor.getColumnIndexOrThrow("Next_Activity_Date");
			int projectid =cursor.getColumnIndexOrThrow("ProjectId");
			int comments =cursor.getColumnIndexOrThrow("Comments");
			// On an empty cursor moveToFirst is false, so the do-while loop is skipped.
			if(cursor.moveToFirst())
			do {
				String lLeadId = cursor.getString(leadid);
				String lType = cursor.getString(type);
				String lActivity = cursor.getString(activity);
				String lActivityDate = cursor.getString(activitydate);
				String lNextActivity = cursor.getString(nextactivity);
				String lNextActivityDate = cursor.getString(nextactivitydate);
				String lProjectId = cursor.getString(projectid);
				String lComments = cursor.getString(comments);
				String[] param = {mUSerId,lLeadId,lType,lActivity,lActivityDate,lNextActivity,lNextActivityDate,lProjectId,lComments};
			}while(cursor.moveToNext());
			cursor.close();
		}
	}	catch(Exception e){
		e.printStackTrace();
	}
	}
	
	// Uploads the queued documents, then clears the queue
	private void postDocument(){
		if(mDataBase == null){
			mDataBase = new DBHelperJLL(getActivity());
		}
		Cursor cursor = mDataBase.fetchActivityURL();
		// A null cursor closes the helper and skips both the uploads and the queue deletion below.
		if(cursor == null){
			mDataBase.close();
		}
		else{
			try{
			int leadid =cursor.getColumnIndexOrThrow("LeadId");
			int lUrl =cursor.getColumnIndexOrThrow("url");
			if(cursor.moveToFirst())
			do {
				// Recreated on every row, so the inner loop handles exactly one path, the current
				// row's url.
				uriList = new ArrayList<String>();
				String lid = cursor.getString(leadid);
				String urlpath = cursor.getString(lUrl);
				uriList.add(urlpath);
				if (!uriList.isEmpty()) { 
					for (int i = 0; i < uriList.size(); i++) {
						String lTypeOfDoc = "";
						String lURL = uriList.get(i);
						// A stored value can carry "~"-separated parts. With three or more parts,
						// the first is the file path and the second the document type: "a~b~c"
						// gives path a and type b. A value with only two parts, such as "a~b", is
						// used whole as the path with an empty type.
						if(lURL != null && lURL.contains("~")){
							String[] split = lURL.split("~");
							if(split != null && split.length >2){
								lTypeOfDoc = split[1];
								lURL = split[0];
							}
						}
						// The stream is handed to Send_Now and closed afterwards. A missing file
						// throws FileNotFoundException, which ends the loop for the remaining
						// rows, but the deletion below still runs.
						FileInputStream fstrm = new FileInputStream(lURL);
						HttoFileUpload hfu = new HttoFileUpload(lURL,getActivity(),lid,lTypeOfDoc);
						hfu.Send_Now(fstrm);
						fstrm.close();
					}
				}
			}while(cursor.moveToNext());
			cursor.close();

		}catch(Exception e){
			e.printStackTrace();
		}
		// deleteURL and close run after the upload attempt whether or not each upload succeeded.
		try{
			if (mDataBase == null) {
				mDataBase = new DBHelperJLL(getActivity());
			}
			mDataBase.deleteURL();
			mDataBase.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	}
}
