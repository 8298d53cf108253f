/*
 * Sends queued newspaper entries one by one on a background thread, then tells the store how far
 * it got, whether all were sent or one threw.
 */
package de.solneria.app;

import android.os.AsyncTask;

import java.util.ArrayList;

final class SendQueuedNewspaperTask extends AsyncTask {
	private AppService service;
	
	SendQueuedNewspaperTask(AppService service) {
		this.service = service;
	}

	/**
	 * params[0] must be an ArrayList of SerializedEntry. i counts the entries sent, so i - 1 is
	 * the last sent index, or -1 when none were sent.
	 */
	private Void sendEntries(Object... params) {
		@SuppressWarnings("unchecked")
		ArrayList<SerializedEntry> entries = (ArrayList<SerializedEntry>)params[0];
		int i = 0;
		try {
			for (; i < entries.size(); i++) {
				service.serverClient.submitNewspaperContent(entries.get(i));
			}
			// After the full loop i equals the size, so 3 entries give dropNewspaperBefore(2); if
			// entry 1 throws, the catch passes 0.
			service.store.dropNewspaperBefore(i - 1);
		} catch (Exception e) {
			// Any exception ends the run here, and nothing is retried in this task.
			service.store.dropNewspaperBefore(i - 1);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendEntries(params);
	}
}
