package de.solneria.app;

import android.view.View;

final class ShowSecondDialogClickListener implements View.OnClickListener {

	private ReminderInputActivity activity;

	ShowSecondDialogClickListener(ReminderInputActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showDialog(2);
	}
}
