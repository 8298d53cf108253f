/*
 * Sends the newspaper text and the spinner's selected type to the server off the main thread, then
 * reports the outcome on the main thread. Any exception while building or sending the entry gives
 * status 1, and success gives 0. On failure the same entry is rebuilt and kept through
 * ScheduleStore for a later attempt. In every case the progress dialog is dismissed, and the
 * activity is marked saved and finished.
 */
package de.solneria.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

final class SaveNewspaperTask extends AsyncTask {
	private NewspaperActivity newspaperActivity;
	private Activity activity;

	SaveNewspaperTask(NewspaperActivity a) {
		newspaperActivity = a;
	}

	private Integer submitNewspaper(Activity... params) {
		// execute must be given an Activity[], because the cast applies to the array itself. Its
		// first element is kept for onPostExecute, which runs after this.
		activity = params[0];
		ServerClient client = new ServerClient(params[0]);
		try {
			SerializedEntry entry = new SerializedEntry();
			entry.setText(newspaperActivity.contentField.getText().toString());
			entry.setType((int)newspaperActivity.spinner.getSelectedItemId());
			client.submitNewspaperContent(entry);
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		final Integer status = (Integer)result;
		newspaperActivity.progressDialog.dismiss();
		if (status == 1) {
			// Sending failed, keep the entry for a later attempt
			ScheduleStore store = new ScheduleStore(activity);
			SerializedEntry entry = new SerializedEntry();
			entry.setText(newspaperActivity.contentField.getText().toString());
			entry.setType((int)newspaperActivity.spinner.getSelectedItemId());
			ArrayList<SerializedEntry> entries = new ArrayList<SerializedEntry>();
			entries.add(entry);
			// The toast tells whether the local save succeeded.
			if (store.saveNewspaper(entries, false)) {
				Toast toast = Toast.makeText(activity, newspaperActivity.getString(2131230942), Toast.LENGTH_LONG);
				toast.show();
			} else {
				Toast toast = Toast.makeText(activity, newspaperActivity.getString(2131230947), Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(activity, newspaperActivity.getString(2131230944), Toast.LENGTH_SHORT);
			toast.show();
		}
		NewspaperActivity.markSaved(newspaperActivity, true);
		activity.finish();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return submitNewspaper((Activity[])params);
	}
}
