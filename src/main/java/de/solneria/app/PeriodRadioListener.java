/*
 * Reacts to a new day choice on the period input screen by storing the day as a 1-based index and
 * resetting the period to 1 before refreshing the fields.
 */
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
		int id = activity.dayGroup.getCheckedRadioButtonId();
		View radioButton = activity.dayGroup.findViewById(id);
		// The button's position in the group becomes the day, so the third button gives index 2
		// and, after the increment, day 3.
		activity.day = activity.dayGroup.indexOfChild(radioButton);
		activity.day++;
		
		activity.period = 1;
		
		activity.populateFields(-1, -1, activity.period, -1);
		
	}
}
