/*
 * On confirmation it clears all reminders in the activity's store, reloads them and attaches a new
 * list adapter. If loading throws an InputFormatException, only a short toast is shown and the old
 * adapter stays attached.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.widget.Toast;

final class ReminderClearListener implements DialogInterface.OnClickListener {

	private ReminderActivity activity;
	
	ReminderClearListener(final ReminderActivity remActivity) {
		this.activity = remActivity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.store.clearReminders();
		try {
			activity.store.loadReminders();
			activity.adapter = new ReminderListAdapter(activity, activity.store);
			activity.listView.setAdapter(activity.adapter);
		} catch (InputFormatException e) {
			Toast.makeText(activity, activity.getString(2131230866), Toast.LENGTH_SHORT).show();
		}
	}
}
