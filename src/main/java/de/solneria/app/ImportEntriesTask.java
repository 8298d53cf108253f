package de.solneria.app;

import android.os.AsyncTask;

import java.util.ArrayList;

final class ImportEntriesTask extends AsyncTask {
	private AppService service;
	
	ImportEntriesTask(AppService a) {
		service = a;
	}

	/**
	 * params[0] must be an ArrayList of SerializedEntry. i counts the entries added, so i - 1 is
	 * the last added index, or -1 when none were added.
	 */
	private Void importEntries(Object... params) {
		@SuppressWarnings("unchecked")
		ArrayList<SerializedEntry> newTimetable = (ArrayList<SerializedEntry>)params[0];
		int i = 0;
		try {
			for (; i < newTimetable.size(); i++) {
				service.timetable.submitNewspaperContent(newTimetable.get(i));
			}
			service.store.dropNewspaperBefore(i - 1);
		} catch (Exception e) {
			service.store.dropNewspaperBefore(i - 1);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return importEntries((Object[])params);
	}
}
