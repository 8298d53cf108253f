/*
 * Runs a.c() for message 1 carrying u.a, bracketed by J.a().a(true) and a(false), then re-posts
 * that message after a.e seconds; every message is reported handled.
 */
package com.google.a.a.a;

import android.os.Handler;
import android.os.Message;

final class v implements Handler.Callback{
	private u a;
	
	v(u owner){
		this.a = owner;
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (u.a.equals(msg.obj)) {
				J.a().a(true);
				a.c();
				J.a().a(false);
				// Reschedule while a positive interval is set and not stopped
				if ((a.e > 0) && (!a.m)) {
					a.k.sendMessageDelayed(a.k
							.obtainMessage(1, u.a),
							a.e * 1000);
				}
			}
			break;
		}
		return true;
	}
}
