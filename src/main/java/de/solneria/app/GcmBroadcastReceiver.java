/*
 * Points the incoming intent at GcmIntentService by setting its class in place, so the service
 * gets the original extras. It then starts the service while the receiver holds a wake lock.
 */
package de.solneria.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands push messages to GcmIntentService and keeps the device awake until the service calls
 * completeWakefulIntent(Intent) for that intent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClass(context, GcmIntentService.class);
		startWakefulService(context, intent);
	}
}
