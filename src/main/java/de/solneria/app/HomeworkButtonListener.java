/*
 * Click handler that starts HomeworkActivity from the given MainActivity through an explicit
 * intent; the clicked view is not used.
 */
package de.solneria.app;

import android.content.Intent;
import android.view.View;

final class HomeworkButtonListener implements View.OnClickListener {
	private MainActivity activity;

	HomeworkButtonListener(MainActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, HomeworkActivity.class);
		activity.startActivity(intent);
	}
}
