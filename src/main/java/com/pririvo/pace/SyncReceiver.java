/*
 * On every broadcast it receives, it ignores the intent's contents and asks the context to start
 * SyncService.
 */
package com.pririvo.pace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dashboard_Agent's broadcast: starts the background sync.
 */
public class SyncReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SyncService.class));
	}
}
