/*
 * On click, opens the activity's managed dialog with id 1; the activity's dialog creation decides
 * what is shown.
 */
package de.solneria.app;

import android.view.View;

final class ShowFirstDialogClickListener implements View.OnClickListener {

	private ReminderInputActivity activity;

	ShowFirstDialogClickListener(ReminderInputActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showDialog(1);
	}
}
