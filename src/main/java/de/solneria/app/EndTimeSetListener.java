/*
 * Time picker callback that stores the chosen end time in the activity and then refreshes its
 * fields.
 */
package de.solneria.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private PeriodInputActivity activity;

	EndTimeSetListener(PeriodInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Minutes since midnight: 13:45 gives 13*60+45 = 825.
		activity.endTime = hourOfDay * 60 + minute;
		activity.populateFields(activity.startTime, activity.endTime, -1, -1);
	}
}
