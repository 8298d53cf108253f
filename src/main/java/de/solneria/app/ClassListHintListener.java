/*
 * Handles taps on class list items by showing the long-press hint toast only while the stored
 * "classes_show_long_press_hint" flag is true. The first tap that shows it also writes the flag as
 * false, so later taps show nothing.
 */
package de.solneria.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class ClassListHintListener implements AdapterView.OnItemClickListener {
	private ClassListActivity activity;
	
	ClassListHintListener(ClassListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// instruct the user
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		// A missing key counts as true, so the hint appears until the flag is first written.
		boolean showHint = prefs.getBoolean("classes_show_long_press_hint",
				true);
		
		if (showHint) {
			Toast.makeText(this.activity,
					this.activity.getString(R.string.long_press_hint),
					Toast.LENGTH_SHORT).show();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("classes_show_long_press_hint", false);
			// commit writes synchronously, so the next tap already reads false.
			edit.commit();
		}
	}
}
