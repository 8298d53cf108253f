/*
 * Handles taps on the class list set up after sorting. It reaches the activity through the sort
 * listener's activity field. It shows the long-press hint toast only while the stored hint flag is
 * true, then writes the flag as false.
 */
package de.solneria.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class SortItemClickListener implements AdapterView.OnItemClickListener {

	private ClassListSortListener sortListener;

	SortItemClickListener(ClassListSortListener listener) {
		this.sortListener = listener;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// instruct the user
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.sortListener.activity);
		// A missing key reads as true, so the hint shows on the first tap.
		boolean showHint = prefs.getBoolean("classes_show_long_press_hint",
				true);

		if (showHint) {
			Toast.makeText(this.sortListener.activity,
					this.sortListener.activity
							.getString(R.string.long_press_hint),
					Toast.LENGTH_SHORT).show();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("classes_show_long_press_hint", false);
			// Synchronous commit, so a quick second tap already reads false.
			edit.commit();
		}
	}
}
