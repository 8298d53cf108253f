/*
 * Shows the long-press hint toast when a class list item is tapped, but only while the stored
 * "classes_show_long_press_hint" flag is true. Showing the hint writes the flag as false, so the
 * toast appears once.
 */
package de.solneria.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class LongPressHintListener implements AdapterView.OnItemClickListener {
	private ClassListActivity activity;

	LongPressHintListener(ClassListActivity cla) {
		this.activity = cla;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// instruct the user
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.activity);
		// Defaults to true, so a fresh install shows the hint on the first tap.
		boolean showHint = prefs.getBoolean("classes_show_long_press_hint",
				true);

		if (showHint) {
			Toast.makeText(this.activity, this.activity.getString(R.string.long_press_hint),
					Toast.LENGTH_SHORT).show();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("classes_show_long_press_hint", false);
			// commit stores the flag synchronously before the method returns.
			edit.commit();
		}
	}
}
