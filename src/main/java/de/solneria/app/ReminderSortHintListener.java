/*
 * Shows the same one-time long-press hint as ReminderHintListener. ReminderSortListener installs
 * it after the list is re-sorted, and it reaches the activity through that listener.
 */
package de.solneria.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class ReminderSortHintListener implements AdapterView.OnItemClickListener {

	private ReminderSortListener owner;
	
	ReminderSortHintListener(final ReminderSortListener sortListener) {
		owner = sortListener;
	}
	@Override
	public final void onItemClick(final AdapterView <?> parent,
	final View view, final int position, final long id) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(owner.activity);
		// Because the key is shared, a hint already shown by either listener is not shown again.
		if (shared.getBoolean("reminders_show_long_press_hint", true)) {
			Toast.makeText(owner.activity, owner.activity.getString(2131231002), Toast.LENGTH_SHORT).show();
			SharedPreferences.Editor ed = shared.edit();
			ed.putBoolean("reminders_show_long_press_hint", false);
			ed.commit();
		}
	}
}
