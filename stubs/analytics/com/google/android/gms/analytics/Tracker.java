// Stand-in for Google Analytics' Tracker (not served by any registry here): it keeps the screen
// name and writes each hit to the log instead of sending it anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private String mScreenName;

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.d("Analytics", mScreenName + " " + hit);
	}
}
