/*
 * A menu of three tappable rows for the development section: training list, my scores and
 * leaderboard. onCreateView inflates the layout, looks up the rows, switches the host's static
 * back and menu buttons, attaches click handlers and sends an Analytics screen view. Each handler
 * replaces the content of containerView with a new fragment and records the transaction on the
 * back stack, so Back returns to this menu. The host activity must be a Dashboard_Agent, because
 * both the fields and the handlers cast getActivity() to it.
 */
package com.pririvo.pace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class My_Development_MenuScreen extends Fragment{

	View mView;
	Dashboard_Agent mActivity;
	
	LinearLayout mMyTrainingLayout;
	LinearLayout mMyscoresLayout;
	LinearLayout mLeaderBoardLayout;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.my_development_menu, container, false); 
        
        // Must run after inflation and before the listeners below are attached, because it reads
        // mView and fills the row fields they use.
        instantiateViews();
        
        mActivity = (Dashboard_Agent)getActivity();
        // These are static views on Dashboard_Agent. Back is shown and the menu hidden each time
        // this menu's view is created.
        Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
        Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
        
        mMyTrainingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
				
				FragmentTransaction fragmentTransaction =  lActivity.getSupportFragmentManager().beginTransaction();
			
				// replace the fragment in the container
				Tarining_Listing_Fragment fragobjdash = new Tarining_Listing_Fragment();
				// Adding to the back stack before commit lets Back undo the replace and show this
				// menu again. The same pattern is used in the other two handlers.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
			}
		});
        
        mMyscoresLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
				
				FragmentTransaction fragmentTransaction =  lActivity.getSupportFragmentManager().beginTransaction();
			
				// replace the fragment in the container
				MyScore_Fragment fragobjdash = new MyScore_Fragment();
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
			}
		});
        
        mLeaderBoardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dashboard_Agent lActivity = (Dashboard_Agent) getActivity();
				
				FragmentTransaction fragmentTransaction =  lActivity.getSupportFragmentManager().beginTransaction();
			
				// replace the fragment in the container
				LeaderBoard_Fragment fragobjdash = new LeaderBoard_Fragment();
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView,fragobjdash).commit();
			}
		});
        
        
        
        handleScreenTrackingAnalytics();
        return mView;
    }
	
	private void handleScreenTrackingAnalytics() {
		
		
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        
        mTracker.setScreenName("My_Development_MenuScreen");        
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Looks up the three clickable rows inside the inflated view. The ids must exist in
	 * my_development_menu, or the fields stay null and setting the listeners fails.
	 */
	private void instantiateViews() {
		
		mMyTrainingLayout = (LinearLayout)mView.findViewById(R.id.myTrainingLayout);
		mMyscoresLayout = (LinearLayout)mView.findViewById(R.id.myScoresLayout);
		mLeaderBoardLayout = (LinearLayout)mView.findViewById(R.id.leaderBoardLayout);
	}
}
