/*
 * Delayed task that starts MainActivity from the activity held by the given
 * PasswordSubmitListener, read at the moment run executes.
 */
package de.solneria.app;

import android.content.Intent;

final class OpenMainRunnable implements Runnable {
	private PasswordSubmitListener listener;
	
	OpenMainRunnable(PasswordSubmitListener l) {
		listener = l;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(listener.activity, MainActivity.class);
		listener.activity.startActivity(intent);
	}
}
