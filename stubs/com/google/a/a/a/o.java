// Stand-in for the analytics tracker: records hits locally (log and the dispatcher u's queue); nothing is sent anywhere.
package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class o {
	private static o instance;
	private final u dispatcher = u.instance();
	private int started;

	public static synchronized o a(Context context) {
		if (instance == null) {
			instance = new o();
		}
		return instance;
	}

	/** Activity start: records a screen hit. */
	public synchronized void a(Activity activity) {
		started++;
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("screen", activity.getClass().getName());
		a(hit);
	}

	/** Activity stop: when no activity is started any more, the pending hits are dispatched now. */
	public synchronized void a() {
		if (started > 0 && --started == 0) {
			dispatcher.dispatchNow();
		}
	}

	/** Sends a hit. */
	public void a(Map<String, String> hit) {
		Log.i("Tracker", hit.toString());
		dispatcher.add(hit);
	}
}
