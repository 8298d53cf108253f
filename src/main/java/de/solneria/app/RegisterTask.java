/*
 * Background task that registers the device for Google Cloud Messaging and records the result on
 * MainActivity. The registration ID is first sent to the backend and then stored. An IOException
 * becomes an error message instead.
 */
package de.solneria.app;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class RegisterTask extends AsyncTask {
	private MainActivity activity;

	RegisterTask(MainActivity a) {
		activity = a;
	}

	private String registerDevice() {
		String msg;
		try {
			if (activity.gcm == null) {
				activity.gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
			}
			// If register throws, the send and store steps below are skipped.
			activity.registrationId = activity.gcm.register(activity.senderId);
			msg = "Device registered, registration ID=" + activity.registrationId;
			MainActivity.sendRegistrationIdToBackend(activity);
			MainActivity.storeRegistrationId(activity, activity.getApplicationContext(), activity.registrationId);
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Object msg) {}
	
	@Override
	protected Object doInBackground(Object... params) {
		return registerDevice();
	}
}
