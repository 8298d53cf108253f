/*
 * Answers a choice in the sort dialog by storing the chosen item index under "class_list_sort" and
 * rendering the class list again. The rebuilt list view then gets the sort-hint tap listener and
 * context menu registration. A schedule that fails to parse shows a toast instead.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Toast;

final class ClassListSortListener implements DialogInterface.OnClickListener {
	ClassListActivity activity;
	ClassListSortListener(ClassListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// save the sort method
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		SharedPreferences.Editor edit = prefs.edit();
		// which is the dialog item position, saved before re-rendering so the new layout can read
		// it.
		edit.putInt("class_list_sort", which);
		edit.commit();
		
		// render it again
		try {
			this.activity.controller.setLayout(R.layout.layout_class_list);
			// Looked up after setLayout because rendering sets a new content view, whose list has
			// no listeners yet.
			ListView classView = (ListView) this.activity
					.findViewById(R.id.class_view);
			classView.setOnItemClickListener(new SortItemClickListener(this));
			this.activity.registerForContextMenu(classView);
		} catch (InputFormatException e) {
			Toast.makeText(this.activity,
					this.activity.getString(R.string.invalid_schedule_display),
					Toast.LENGTH_SHORT).show();
		}
	}
}
