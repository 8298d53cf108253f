/*
 * Sets the end time picked for the class selected through EditScheduleActivity's context menu,
 * then repositions that class's block in the schedule.
 */
package de.solneria.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

final class EndTimeListener implements TimePickerDialog.OnTimeSetListener {
	
	private EditScheduleActivity activity;
	
	EndTimeListener(EditScheduleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		// Times are minutes after midnight: picking 9:30 gives 570, and an end equal to or before
		// the start is refused.
		if (activity.selectedClass.minValue >= (hourOfDay * 60 + minute)) {
			Toast.makeText(activity, activity.getString(R.string.invalid_time), Toast.LENGTH_LONG).show();
		} else {
			activity.selectedClass.maxValue = hourOfDay * 60 + minute;
			activity.controller.positionItem(activity.selectedBlock, activity.selectedClass);
		}
	}
}
