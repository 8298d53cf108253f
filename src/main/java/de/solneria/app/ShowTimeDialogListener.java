/*
 * Click handler that asks the activity to show its managed dialog with id 1, which its
 * onCreateDialog builds.
 */
package de.solneria.app;

import android.view.View;

final class ShowTimeDialogListener implements View.OnClickListener {
	private PeriodInputActivity activity;
	
	ShowTimeDialogListener(PeriodInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(1);
	}
}
