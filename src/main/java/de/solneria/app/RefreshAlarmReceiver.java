/*
 * Ignores the intent's action and extras: every broadcast it receives just starts AppService.
 */
package de.solneria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the background service on the refresh alarm and after boot; the service arms the next
 * alarm itself.
 */
public class RefreshAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AppService.class));
	}
}
