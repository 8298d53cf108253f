/*
 * Click handler that starts ReminderActivity from the given MainActivity through an explicit
 * intent; the clicked view is not used.
 */
package de.solneria.app;

import android.content.Intent;
import android.view.View;

final class ReminderButtonListener implements View.OnClickListener {
	private MainActivity activity;

	ReminderButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ReminderActivity.class);
		activity.startActivity(intent);
	}
}
