/*
 * Saves the picked sort option index under reminders_sort, then rebuilds the activity's store,
 * reloads the reminders and attaches a new adapter. Afterwards it swaps in the hint click listener
 * and registers the list for the context menu again.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class ReminderSortListener implements
DialogInterface.OnClickListener {

	ReminderActivity activity;
	
	ReminderSortListener(final ReminderActivity remActivity) {
		this.activity = remActivity;
	}
	@Override
	public final void onClick(final DialogInterface dialog,
	final int which) {
		
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor ed = shared.edit();
		ed.putInt("reminders_sort", which);
		// commit writes synchronously, so the new index is stored before the store is rebuilt and
		// reloaded.
		ed.commit();
		
		activity.store = new ScheduleStore(activity);
		try {
			activity.store.loadReminders();
			activity.adapter = new ReminderListAdapter(activity, activity.store);
			activity.listView.setAdapter(activity.adapter);
		} catch (InputFormatException e) {
			Toast.makeText(activity, activity.getString(2131230866), Toast.LENGTH_SHORT).show();
		}
		// This runs whether or not loading failed, so the hint listener replaces the previous
		// click listener in both cases.
		activity.listView.setOnItemClickListener(new ReminderSortHintListener(this));
		activity.registerForContextMenu(activity.listView);
	}
}
