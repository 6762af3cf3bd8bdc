/*
 * Displays one image at full size. onCreateView inflates the layout and reads the "ImageURL"
 * argument. When that URL is not empty, Picasso loads it asynchronously into the qusImg view. A
 * screen view is then reported to Google Analytics. With no arguments or an empty URL, the image
 * view keeps whatever the layout defines.
 */
package com.pririvo.pace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

public class FullImg_Fragment extends Fragment {
	
	
	ImageView mQusImg;
	View mView;
	String lUrl;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		mView = inflater.inflate(R.layout.fullimg, container,false);
		mQusImg = (ImageView)mView.findViewById(R.id.qusImg);
		//Reading Arguments Passed from Previous Fragments.
		if(getArguments() != null){
			lUrl = getArguments().getString("ImageURL");
		}
		// TextUtils.isEmpty covers both a missing argument (null) and an empty string, so Picasso
		// is asked to load neither.
		if(!TextUtils.isEmpty(lUrl)){
			Picasso.with(getActivity()).load(lUrl).into(mQusImg);
		}
		handleScreenTrackingAnalytics();
		return mView;
	}
	
	private void handleScreenTrackingAnalytics(){

		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("FullImg_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}
	

}
