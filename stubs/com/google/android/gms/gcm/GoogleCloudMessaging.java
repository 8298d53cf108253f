// Stand-in for the GCM client's public class: the one instance of the client com.google.android.gms.b.a.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging extends com.google.android.gms.b.a {
	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging(Context context) {
		super(context);
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}
}
