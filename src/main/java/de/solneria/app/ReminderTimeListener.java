/*
 * Copies the hour and minute chosen in a time picker into the reminder input's calendar while
 * keeping its date, marks the date as edited, and refreshes the date and time buttons.
 */
package de.solneria.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.GregorianCalendar;

final class ReminderTimeListener implements
TimePickerDialog.OnTimeSetListener {
	
	private ReminderInputActivity activity;
	
	ReminderTimeListener(final ReminderInputActivity activity) {
		
		this.activity = activity;
	}
	@Override 
	public final void onTimeSet(final TimePicker view, final int hourOfDay,
	final int minute) {
		activity.setDateEdited(true);
		activity.calendar.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
		activity.calendar.set(GregorianCalendar.MINUTE, minute);
		activity.updateDateTimeButtons();
    }
}
