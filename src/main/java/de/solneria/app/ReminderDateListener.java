/*
 * Copies the date chosen in a date picker into the reminder input's calendar while keeping its
 * time of day, marks the date as edited, and refreshes the date and time buttons.
 */
package de.solneria.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

final class ReminderDateListener implements
DatePickerDialog.OnDateSetListener {
	
	private ReminderInputActivity activity;
	
	ReminderDateListener(final ReminderInputActivity activity) {
		
		this.activity = activity;
	}
	@Override
    public final void onDateSet(final DatePicker view, final int year,
    final int monthOfYear, final int dayOfMonth) {
		activity.setDateEdited(true);
		activity.calendar.set(GregorianCalendar.YEAR, year);
		// monthOfYear is 0-based, the same as Calendar.MONTH, so it is stored without adjustment.
		activity.calendar.set(GregorianCalendar.MONTH, monthOfYear);
		activity.calendar.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
		activity.updateDateTimeButtons();
    }
}
