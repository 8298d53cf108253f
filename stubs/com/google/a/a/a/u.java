// Stand-in for the analytics hit dispatcher: holds the tracker's pending hits and every e seconds drops them (handler callback v); nothing is sent anywhere.
package com.google.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;

final class u {
	/** Token of the dispatch message. */
	static final Object a = new Object();
	private static u instance;

	/** Dispatch period in seconds. */
	int e = 1800;
	/** Stops the dispatch loop; set while no hits are pending. */
	boolean m = true;
	final Handler k = new Handler(Looper.getMainLooper(), new v(this));
	private final ArrayList<Map<String, String>> pending = new ArrayList<Map<String, String>>();

	static synchronized u instance() {
		if (instance == null) {
			instance = new u();
		}
		return instance;
	}

	/** Keeps a hit until the next dispatch, which is scheduled if none is. */
	synchronized void add(Map<String, String> hit) {
		pending.add(hit);
		if (m) {
			m = false;
			k.sendMessageDelayed(k.obtainMessage(1, a), e * 1000L);
		}
	}

	/** Runs the next dispatch now instead of at the end of the period. */
	synchronized void dispatchNow() {
		if (!m) {
			k.removeMessages(1, a);
			k.sendMessage(k.obtainMessage(1, a));
		}
	}

	/** Dispatches the pending hits: they are dropped; with none pending the loop stops. */
	synchronized void c() {
		if (pending.isEmpty()) {
			m = true;
		}
		pending.clear();
	}
}
