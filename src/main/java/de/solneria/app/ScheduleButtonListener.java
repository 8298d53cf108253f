/*
 * Click handler that starts ScheduleActivity from the given MainActivity through an explicit
 * intent; the clicked view is not used.
 */
package de.solneria.app;

import android.content.Intent;
import android.view.View;

final class ScheduleButtonListener implements View.OnClickListener {
	private MainActivity activity;

	ScheduleButtonListener(MainActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, ScheduleActivity.class);
		activity.startActivity(intent);
	}
}
