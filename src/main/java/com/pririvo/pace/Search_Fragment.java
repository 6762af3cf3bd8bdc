/*
 * Collects a search term and starts a lead search by handing a comma-joined
 * "userId,searchText,mode" string to a listing fragment chosen by the signed-in profile.
 * onCreateView binds the views first, then reads the user id, name and profile from the
 * application object, shows the back button, and wires the search button and logo. Agents get
 * Search_Listing and every other profile gets Search_Listing_NotAgent, and both are pushed on the
 * back stack so that back returns here. The logo instead adds a dashboard fragment, picked by
 * whether the profile is Admin.
 */
package com.pririvo.pace;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Search_Fragment extends Fragment {
	 
String mSearchText,mUserName,mProfile,mMode_Search, mUserNameStr;
    
	EditText mSearch_Et ;
	TextView mEmpName;
	ImageView mLogo;
	Button mBtn_Search;
	Context mContext;
	Dashboard_Agent lActivity;

	View myView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		myView = inflater.inflate(R.layout.search_fragment, container, false);
    	   	   
    	// This must run before the code below, because the name label and both listeners use
    	// fields that are filled in by this call.
    	instantiateViews();
    	
    	Utility.hideMenu(getActivity());
    	
    	mContext = getContext();
    	
    	JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		
		if (lApp != null) {
			mUserNameStr = lApp.getUserIdStr();
			mUserName =  lApp.getUserName();;
			mProfile = lApp.getProfile();
	    }
		
		if(mUserName != null && mUserName.length() > 0){
			mEmpName.setText(mUserName);
		}
		
		lActivity = (Dashboard_Agent) getActivity();
		// The toolbar buttons are static fields on Dashboard_Agent. While search is on screen,
		// back is shown and the menu button is hidden.
		if(lActivity != null && Dashboard_Agent.sBackButton != null){
			
			Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
			Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
			}
	    	
    	// This fixed mode becomes the third field of the argument string, and Search_Listing sends
    	// it to the service as Mode.
    	mMode_Search = "AutoSEARCH";
    	
    	if( mBtn_Search != null ){
    		
		mBtn_Search.setOnClickListener( new View.OnClickListener() {
			
			public void onClick(View v) {
								
				// An empty field still yields "", so the joined string keeps three fields. For
				// example, user "42" with no text gives "42,,AutoSEARCH", which splits back into
				// "42", "" and "AutoSEARCH".
				if(mSearch_Et != null && mSearch_Et.length() > 0 ){
					mSearchText = mSearch_Et.getText().toString();
				}else {
					mSearchText = "";
				}
				
				// The button tag carries the joined string, and it is read straight back below to
				// build the fragment arguments.
				mBtn_Search.setTag(mUserNameStr+","+mSearchText+","+mMode_Search);
								
				// The compare ignores case, so "agent" also matches. A null or empty profile goes
				// to the non-agent listing.
				if(mProfile != null && mProfile.length() > 0 && mProfile.equalsIgnoreCase("Agent")){
				
				Search_Listing myFragment = new Search_Listing();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				
				// Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.containerView, myFragment);
               
                Bundle args = new Bundle();
                args.putString("Arguments", mBtn_Search.getTag().toString() );
                myFragment.setArguments(args);
               
                // With a null back-stack name, pressing back pops this transaction and restores
                // the search screen.
                transaction.addToBackStack(null);

				transaction.commit();				
			}else {
				
				Search_Listing_NotAgent myFragment = new Search_Listing_NotAgent();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				
				// Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.containerView, myFragment);
               
                Bundle args = new Bundle();
                args.putString("Arguments", mBtn_Search.getTag().toString() );
                myFragment.setArguments(args);
               
                transaction.addToBackStack(null);

				transaction.commit();	
				
			}
		}

		});
    	}
    	
    	
		mLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDashboard();
			}
		});
    	
		handleScreenTrackingAnalytics();
		
		return myView;
	}
	
	/**
	 * Reports a screen view named "Search_Fragment" through the application's shared Analytics
	 * tracker each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Search_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());		
	}
	
	/**
	 * Reads the profile again from the application instead of using the value captured in
	 * onCreateView. Each dashboard is added with add rather than replace, so it sits over whatever
	 * the container already holds.
	 */
	private void openDashboard() {
		JLLApplication lApp = (JLLApplication) getActivity().getApplicationContext();
		
		if (lApp != null) {
			mProfile = lApp.getProfile();
	    }		
		
		if (mProfile != null && mProfile.length() > 0
				&& mProfile.equalsIgnoreCase("Admin")) {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();

			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		} else {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();

			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}
	}
	
	
    
	  private void instantiateViews(){
		  
		  mSearch_Et = (EditText) myView.findViewById(R.id.search_text);
		  mBtn_Search = (Button) myView.findViewById(R.id.btn_search);	
		  
		  mEmpName = (TextView) myView.findViewById(R.id.EmpName);
		   
		  mLogo = (ImageView) myView.findViewById(R.id.logo);
		  
	    }
	  
	  private void openHomeScreen() {
		  FragmentTransaction fragmentTransaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
		  
		  Home_Screen_Fragment fragobjdash = new Home_Screen_Fragment();
		  fragmentTransaction.replace(R.id.containerView, fragobjdash)
		  							.commit();
	  }

}
