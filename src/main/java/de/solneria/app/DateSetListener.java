/*
 * Writes the date chosen in the picker into the homework form and marks it as picked by hand, then
 * lets the activity recompute the lesson time and refresh the label. monthOfYear arrives 0-based,
 * which is what Calendar.set expects.
 */
package de.solneria.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements
DatePickerDialog.OnDateSetListener {
	
	private HomeworkInputActivity activity;
	
	DateSetListener(final HomeworkInputActivity activity) {
		
		this.activity = activity;
	}
	@Override
    public final void onDateSet(final DatePicker view, final int year,
    final int monthOfYear, final int dayOfMonth) {
		// A date picked by hand is kept; the time follows the class's lesson on that day.
		activity.selectedDate.set(year, monthOfYear, dayOfMonth);
		activity.dateChanged = true;
		activity.autoSelectDate = false;
		activity.applyLessonTime();
		activity.updateDateLabel();
    }
}
