/*
 * Click handler that starts ClassListActivity from the given MainActivity through an explicit
 * intent; the clicked view is not used.
 */
package de.solneria.app;

import android.content.Intent;
import android.view.View;

final class ClassListButtonListener implements View.OnClickListener {
	private MainActivity activity;

	ClassListButtonListener(MainActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, ClassListActivity.class);
		activity.startActivity(intent);
	}
}
