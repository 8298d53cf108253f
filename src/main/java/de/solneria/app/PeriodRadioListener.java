package de.solneria.app;

import android.view.View;
import android.widget.RadioGroup;

final class PeriodRadioListener implements
RadioGroup.OnCheckedChangeListener {

	private PeriodInputActivity activity;
	PeriodRadioListener(final PeriodInputActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onCheckedChanged(final RadioGroup group,
	final int checkedId) {
		int id = activity.radioGroup.getCheckedRadioButtonId();
		View radioButton = activity.radioGroup.findViewById(id);
		// indexOfChild is zero-based, so days are stored from 1 (the first button is day 1).
		activity.selectedDay = activity.radioGroup.indexOfChild(radioButton);
		activity.selectedDay++;
		
		// Changing the day always sets the lesson back to 1.
		activity.selectedLesson = 1;
		
		activity.updateSelection(-1, -1, activity.selectedLesson, -1);
		
	}
}
