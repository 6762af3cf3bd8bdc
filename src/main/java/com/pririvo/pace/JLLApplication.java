package com.pririvo.pace;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * Holds the logged-in user for every screen: Login sets the id, profile and name after a good
 * login. The analytics tracker is made once and shared.
 */
public class JLLApplication extends Application {

	public String UserId;
	public String Profile;
	String UserName;
	private Tracker mTracker;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserIdStr() {
		return UserId;
	}

	public void setProfile(String profile) {
		Profile = profile;
	}

	public String getProfile() {
		return Profile;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null)
			mTracker = new Tracker();
		return mTracker;
	}
}
