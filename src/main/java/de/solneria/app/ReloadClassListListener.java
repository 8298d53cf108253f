/*
 * Confirming the reload dialog clears the controller's classes and sets "copied_standard_classes"
 * to false, so the standard classes are copied in again. It then renders the class list anew and
 * attaches the hint tap listener and context menu to the new list view. If the schedule fails to
 * parse, a toast is shown.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Toast;

final class ReloadClassListListener implements DialogInterface.OnClickListener {
	private ClassListActivity activity;
	
	ReloadClassListListener(ClassListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// clear out the old data
		this.activity.controller.clearClasses();
		// so that setLayout copies the default classes again
		PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
				.putBoolean("copied_standard_classes", false).commit();
		// render it again
		try {
			this.activity.controller.setLayout(R.layout.layout_class_list);
			// Fetched only after setLayout, because rendering replaces the content view and its
			// list view.
			ListView classView = (ListView) this.activity.findViewById(R.id.class_view);
			classView.setOnItemClickListener(new ClassListHintListener(this.activity));
			this.activity.registerForContextMenu(classView);
		} catch (InputFormatException e) {
			// Reached when setLayout throws InputFormatException.
			Toast.makeText(this.activity,
					this.activity.getString(R.string.invalid_schedule_display),
					Toast.LENGTH_SHORT).show();
		}
	}
}
