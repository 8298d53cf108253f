// Stand-in for the GCM client: the registration id is made on the device once per install and kept in a private prefs file; no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/** Returns this install's registration id, the same on every call. */
	public synchronized String register(String... senderIds) throws IOException {
		// Ignores senderIds and makes a local UUID; the real client gets the id from GCM servers.
		SharedPreferences prefs = context.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
