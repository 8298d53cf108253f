/*
 * Stores the chosen period and, unless the form came prefilled, copies that period's standard
 * start and end times into the form.
 */
package de.solneria.app;

import android.view.View;
import android.widget.AdapterView;

final class PeriodSelectedListener implements
AdapterView.OnItemSelectedListener {

	private PeriodInputActivity activity;
	PeriodSelectedListener(final PeriodInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final AdapterView <?> parent, final View view,
	final int position, final long id) {
		// The spinner is 0-based, periods are 1-based.
		activity.period = position + 1;
		// The first selection of a prefilled form keeps the passed times.
		if (activity.prefilled) {
			PeriodInputActivity.clearPrefilled(activity, false);
		} else {
			// The position indexes the time tables directly, so the spinner must list no more
			// periods than startTimes and endTimes hold. Example: position 2 is period 3 and uses
			// startTimes[2].
			activity.startTime = TimeUtils.startTimes[position];
			activity.endTime = TimeUtils.endTimes[position];
			PeriodInputActivity.populateTimes(activity, activity.startTime, activity.endTime, -1, -1);
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView <?> parent) {

	}
}
