package de.solneria.app;

import android.view.View;

final class EndTimeClickListener implements View.OnClickListener {
	private PeriodInputActivity activity;
	
	EndTimeClickListener(PeriodInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Shows the activity's managed dialog with ID 2, the end time picker.
		activity.showDialog(2);
	}
}
