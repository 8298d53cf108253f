/*
 * Time picker callback that stores the chosen start time in the activity and then refreshes its
 * fields.
 */
package de.solneria.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private PeriodInputActivity activity;

	StartTimeSetListener(PeriodInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Minutes since midnight: 8:15 gives 8*60+15 = 495.
		activity.startTime = hourOfDay * 60 + minute;
		activity.populateFields(activity.startTime, activity.endTime, -1, -1);
	}
}
