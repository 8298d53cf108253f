/*
 * Sets the start time picked for the class selected through EditScheduleActivity's context menu,
 * then repositions that class's block in the schedule.
 */
package de.solneria.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

final class StartTimeListener implements TimePickerDialog.OnTimeSetListener {
	
	private EditScheduleActivity activity;

	StartTimeListener(EditScheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		// Times are minutes after midnight: picking 8:15 gives 495, and a start equal to or after
		// the end is refused.
		if ((hourOfDay * 60 + minute) >= activity.selectedClass.maxValue) {
			Toast.makeText(activity, activity.getString(R.string.invalid_time), Toast.LENGTH_LONG).show();
		} else {
			activity.selectedClass.minValue = hourOfDay * 60 + minute;
			activity.controller.positionItem(activity.selectedBlock, activity.selectedClass);
		}
	}
}
