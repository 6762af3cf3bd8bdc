/*
 * Fragment that shows the bundled faq.html asset in a transparent WebView with the user's name in
 * the header. It swaps the host's menu button for its back button, and tapping the logo opens the
 * admin or ordinary dashboard depending on the stored profile.
 */
package com.pririvo.pace;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class FAQ extends Fragment {

	View myView;
	WebView wv;
	TextView mEmpName;
	String mEmpUserName;
	Dashboard_Agent lActivity;
	ImageView mLogo;
	String mProfile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		myView = inflater.inflate(R.layout.faq, container, false);
		Utility.hideMenu(getActivity());
		wv = (WebView)myView.findViewById(R.id.faq_web_view);
		mEmpName = (TextView)myView.findViewById(R.id.EmpName);
		mLogo = (ImageView)myView.findViewById(R.id.logo);
		
		
		// The cast requires the host to be Dashboard_Agent, or it throws ClassCastException. The
		// static buttons are shared with that activity, and only the back button is checked for
		// null before both are changed.
		lActivity = (Dashboard_Agent) getActivity();
		if(lActivity!=null && Dashboard_Agent.sBackButton!=null){
			Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
			Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
		}
		mLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDashboard();
			}
		});
		
		JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
		if(lApp!=null){
			// The header keeps its layout text when no user name is stored.
			mEmpUserName = lApp.getUserName();
		}	
		
		if(mEmpUserName!=null && mEmpUserName.length()>0){
			mEmpName.setText(mEmpUserName);
		}
		
		// Transparency lets the layout's background show behind the page.
		wv.setBackgroundColor(Color.TRANSPARENT);
	    
		wv.loadUrl("file:///android_asset/faq.html");
		
		return myView;
	}
	
	/**
	 * Profile is compared to "Admin" without case. add() is used without a back-stack entry, so
	 * the dashboard sits over the FAQ in containerView.
	 */
	private void openDashboard(){
		JLLApplication lApp = (JLLApplication)getActivity().getApplicationContext();
		if(lApp!=null){
			mProfile = lApp.getProfile();
		}
		
		if(mProfile!=null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Admin")){
		
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Admin fragobjdash = new Dashboard_Admin();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
		}else{
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
			fragmentTransaction.add(R.id.containerView, fragobjdash).commit(); 
		}
		

	}
	
}
