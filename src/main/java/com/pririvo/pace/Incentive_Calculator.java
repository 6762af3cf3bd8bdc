/*
 * Computes a sales-incentive plan in a chain of on-screen fields. Average ticket, brokerage
 * percent, units to sell and planned sales are inputs; brokerage per unit, total brokerage,
 * difference and additional units are outputs. Each output TextView has a TextWatcher that
 * recomputes the next one, so one edit ripples down the chain. Each calculate method reads the
 * current view text, parses it as a double and returns "" on any failure, which leaves the
 * displayed value unchanged. The Next button passes the planned sales figure to
 * Brokerage_Calculator.
 */
package com.pririvo.pace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Incentive_Calculator extends Fragment{
	
	/**
	 * User inputs; each has lBrokerageInputWatcher attached, so any edit restarts the chain.
	 */
	EditText mPlannedSales   		   = null , 
			 mSellUnits      		   = null ,
			 mAverageUnits             = null ,
			 mDeveloperBrokerage       = null;
	
	/**
	 * Computed outputs, filled only by the watchers and never typed into.
	 */
	TextView mTotalBrokerage    	   = null ,
			 mDifference          	   = null ,
			 mAdditionalUnits		   = null ,
			 mBrokeragePerUnit   	   = null ;
	
	LinearLayout mBusinessPlannerLayout= null ,
				 mBrokerageCalculator  = null ;
	
	Button mNextBtn;
	
	View mRootView;
	
	Dashboard_Agent  lActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	
	{
		mRootView = inflater.inflate(R.layout.incentive_calculator, container, false);
		instantiateViews();
		
		lActivity = (Dashboard_Agent)getActivity();
      
        // Opposite of the home screen: back is shown and the menu hidden while this screen is
        // open.
        lActivity.sBackButton.setVisibility(View.VISIBLE);
        lActivity.sMenuButton.setVisibility(View.GONE);

        
        TextWatcher lBrokerageInputWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String lBrokeragePerUnit = calculateBroketPerInit();
				
				if(!TextUtils.isEmpty(lBrokeragePerUnit))
				{
					mBrokeragePerUnit.setText(lBrokeragePerUnit);
				}
			}
       	};
        // Planned sales also gets this watcher although the per-unit value ignores it: setText on
        // mBrokeragePerUnit fires its own watcher even when the text is unchanged, so the edit
        // still reaches calculateDiff.
        mDeveloperBrokerage.addTextChangedListener(lBrokerageInputWatcher);
        mAverageUnits.addTextChangedListener(lBrokerageInputWatcher);
        mSellUnits.addTextChangedListener(lBrokerageInputWatcher);
        mPlannedSales.addTextChangedListener(lBrokerageInputWatcher);
        
        // Second stage: per-unit changes recompute the total, whose watcher recomputes the
        // difference, whose watcher recomputes additional units.
        mBrokeragePerUnit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String lTotal = calculateTotalBrokerage();
				
				if(!TextUtils.isEmpty(lTotal))
				{
					mTotalBrokerage.setText(lTotal);
				}
			}
       	});
        
        mTotalBrokerage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String lDiff = calculateDiff();
				
				if(!TextUtils.isEmpty(lDiff))
				{
					mDifference.setText(lDiff);
				}
				
			}
       	});
        
        // Last stage; calculateAdditionalUnits reads the just-set difference and total.
        mDifference.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String lAdditionalUnits = calculateAdditionalUnits();
				
				if(!TextUtils.isEmpty(lAdditionalUnits))
				{
					mAdditionalUnits.setText(lAdditionalUnits);
				}
				
			}
       	});
        
        mNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				openBrokerageCalc();
			}
		});
        
        handleScreenTrackingAnalytics();

		return mRootView;
	}
	
	private void handleScreenTrackingAnalytics() {

		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Incentive_Calculator");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void openBrokerageCalc()
	{
		// Only the planned sales field is required to continue; the other inputs may be empty.
		if( mPlannedSales != null && mPlannedSales.getText() != null && mPlannedSales.getText().toString().length() > 0 )
		{
			
			 FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			 Brokerage_Calculator  fragobjdash = new Brokerage_Calculator();

			 Bundle args = new Bundle();

			 // Brokerage_Calculator receives the raw text under the key "Planned_Revenue", not a
			 // parsed number.
			 args.putString("Planned_Revenue", mPlannedSales.getText().toString());

			 fragobjdash.setArguments(args);

             fragmentTransaction.addToBackStack(null);
             fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
		}
		else
		{
			Toast.makeText(getActivity(), "Please enter Sales Revenue to continue", 600000).show();
		}
	}
	
	/**
	 * Brokerage per unit = average ticket × brokerage percent / 100. For example, an average
	 * ticket of 5000000 at 2 gives 5000000 × 0.02 = "100000.0".
	 */
	private String calculateBroketPerInit()
	{
		String lAverageTicket = null , lBrokeragePerUnit = "";
		
		try{
		
        	// An empty average ticket counts as 0, so the result is "0.0" rather than "".
        	if(mAverageUnits.getText() != null && mAverageUnits.getText().toString().length() > 0)
        	{
        		lAverageTicket = mAverageUnits.getText().toString();
        	}
        	else
        	{
        		lAverageTicket = "0";
        	}
        	
        	String lDevBrokerage = null;
        	
        	// An empty brokerage field yields "", not "0"; parseDouble("") then throws, the catch
        	// returns "" and the old per-unit text stays.
        	if(mDeveloperBrokerage != null &&  mDeveloperBrokerage.getText() != null)
        		lDevBrokerage = mDeveloperBrokerage.getText().toString();
        	else
        		lDevBrokerage = "0";
        	
        	Double lAverage  = Double.parseDouble(lAverageTicket),
        		   lBrokerage = Double.parseDouble(lDevBrokerage);
        	
        	
        	Double lBrokerPerUnit = lAverage * (lBrokerage / 100);
        	
        	if(lBrokerPerUnit != null)
        		lBrokeragePerUnit = String.valueOf(lBrokerPerUnit);
        	
        	
		}catch(Exception e){}
		
		return lBrokeragePerUnit;
		
	}
	
	
	/**
	 * Total brokerage = units to sell × brokerage per unit; e.g. 3 units at 100000.0 give
	 * "300000.0". An empty units field makes parsing fail and returns "".
	 */
	private String calculateTotalBrokerage()
	{
		String lTotalBrokerage = "";
		
		try {
			
			String lSellUnitsStr = null, lBroPerUniStr = null;
			
        	if(mSellUnits != null &&  mSellUnits.getText() != null)
        		lSellUnitsStr = mSellUnits.getText().toString();
        	else
        		lSellUnitsStr = "0";
        	
        	if(mBrokeragePerUnit != null &&  mBrokeragePerUnit.getText() != null)
        		lBroPerUniStr = mBrokeragePerUnit.getText().toString();
        	else
        		lBroPerUniStr = "0";
        	 	
        	Double	lTotal = Double.parseDouble(lSellUnitsStr) * Double.parseDouble(lBroPerUniStr);
        	
        	if(lTotal != null)
        		lTotalBrokerage = String.valueOf(lTotal);
        	
		} catch (Exception e) {}
		
		return lTotalBrokerage;

	}
	
	
	/**
	 * Difference = planned sales − total brokerage; e.g. 1000000 − 300000.0 gives "700000.0".
	 * Either field empty makes parseDouble throw and returns "".
	 */
	private String calculateDiff()
	{
		String lDiff = "";
		
		try {
			
			String lPlannedSalesStr = null, lTotalBrokerageStr = null;
			
        	if(mPlannedSales != null &&  mPlannedSales.getText() != null)
        		lPlannedSalesStr = mPlannedSales.getText().toString();
        	else
        		lPlannedSalesStr = "";
        	
        	if(mTotalBrokerage != null &&  mTotalBrokerage.getText() != null)
        		lTotalBrokerageStr = mTotalBrokerage.getText().toString();
        	else
        		lTotalBrokerageStr = "";
        	 	
        	Double	lTotalDiff = Double.parseDouble(lPlannedSalesStr) - Double.parseDouble(lTotalBrokerageStr);
        	
        	if(lTotalDiff != null)
        		lDiff = String.valueOf(lTotalDiff);
        	
		} catch (Exception e) {}
		
		return lDiff;
	}
	
	
	/**
	 * Additional units = difference ÷ total brokerage, returned only when the difference is
	 * positive and larger than the total; otherwise "".
	 */
	private String calculateAdditionalUnits()
	{
		String lAdditionalUnits = "",  lDiffstr = null, lTotalstr = null;
		Double lDiff_new, lTotal_New;
		
		try{
			
			if(mDifference != null && mDifference.getText() != null)
        		lDiffstr = mDifference.getText().toString();
        	else
        		lDiffstr = "0";
			
			
			if(mTotalBrokerage != null &&  mTotalBrokerage.getText() != null)
        		lTotalstr = mTotalBrokerage.getText().toString();
        	else
        		lTotalstr = "0";
			
			lDiff_new  = Double.valueOf(lDiffstr);
			lTotal_New = Double.valueOf(lTotalstr);
			
			// For example 700000.0 > 300000.0, giving 700000 / 300000 = "2.3333333333333335"; a
			// difference of 200000.0 would give "".
			if(lDiff_new > 0 && lDiff_new > lTotal_New){
				
				// With a total of 0 and a positive difference this division gives Infinity, shown
				// as "Infinity".
				Double lUnits = lDiff_new / lTotal_New;
				
				if(lUnits != null)
					lAdditionalUnits = String.valueOf(lUnits);
			}
			else
				lAdditionalUnits = "";
			
		}catch(Exception e){}
		
		return lAdditionalUnits;
	}
	

	/**
	 * Must run after mRootView is inflated and before any listener is attached, because every
	 * field used later is bound here.
	 */
	private void instantiateViews() {
		
        mBusinessPlannerLayout = (LinearLayout)mRootView.findViewById(R.id.businessLayout);
        mBrokerageCalculator   = (LinearLayout)mRootView.findViewById(R.id.calculatorLayout);
        mPlannedSales          = (EditText)mRootView.findViewById(R.id.plannedRevenue);
        mSellUnits             = (EditText)mRootView.findViewById(R.id.sellUnits);
        mAverageUnits          = (EditText)mRootView.findViewById(R.id.averageTickets);
        mDeveloperBrokerage    = (EditText)mRootView.findViewById(R.id.brokerage);
        mBrokeragePerUnit      = (TextView)mRootView.findViewById(R.id.brokerageperUnit);
        mTotalBrokerage        = (TextView)mRootView.findViewById(R.id.totalBrokerage);
        mDifference            = (TextView)mRootView.findViewById(R.id.difference);
        mAdditionalUnits       = (TextView)mRootView.findViewById(R.id.additionalUnits);
        mNextBtn               = (Button)mRootView.findViewById(R.id.nextBtn);
        
	}

}
