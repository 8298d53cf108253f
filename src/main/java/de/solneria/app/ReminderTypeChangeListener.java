package de.solneria.app;

import android.view.View;
import android.widget.RadioGroup;

final class ReminderTypeChangeListener implements
		RadioGroup.OnCheckedChangeListener {
	
	private ReminderInputActivity activity;
	
	ReminderTypeChangeListener(ReminderInputActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		checkedId = activity.typeGroup.getCheckedRadioButtonId();
		View v = activity.typeGroup.findViewById(checkedId);
		int selectedNumber = activity.typeGroup.indexOfChild(v);

		if (selectedNumber == 0) {
			activity.recurrenceLayout.setVisibility(View.GONE);
			activity.dateLayout.setVisibility(View.VISIBLE);
			activity.dateLabel.setText(activity.getString(R.string.date));
			activity.colorButton.setVisibility(View.VISIBLE);
			activity.dayInput.setVisibility(View.GONE);
			activity.timeInput.setVisibility(View.GONE);
			activity.classCodeInput.setVisibility(View.GONE);
			activity.scheduleHint.setVisibility(View.GONE);
		} else if (selectedNumber == 1) {
			activity.dateLabel.setText(activity.getString(R.string.depending_on_classcode));
			activity.fillFromSchedule();
			activity.recurrenceLayout.setVisibility(View.VISIBLE);
			activity.scheduleHint.setVisibility(View.GONE);
			activity.colorButton.setVisibility(View.GONE);
			activity.dateLayout.setVisibility(View.GONE);
			activity.classCodeInput.setVisibility(View.VISIBLE);
			activity.dayInput.setVisibility(View.VISIBLE);
			activity.dayInput.setEnabled(false);
			activity.timeInput.setVisibility(View.VISIBLE);
			activity.scheduleHint.setVisibility(View.VISIBLE);
			
			if (!activity.weekHintShown) {
				activity.showWeekHint();
			}
		} else if (selectedNumber == 2) {
			activity.dateLabel.setText(activity.getString(2131230900));
			activity.recurrenceLayout.setVisibility(View.VISIBLE);
			activity.dayInput.setVisibility(View.VISIBLE);
			activity.dayInput.setEnabled(true);
			activity.timeInput.setVisibility(View.VISIBLE);
			activity.timeInput.setEnabled(true);
			activity.dateLayout.setVisibility(View.VISIBLE);
			activity.colorButton.setVisibility(View.VISIBLE);
			activity.classCodeInput.setVisibility(View.GONE);
			activity.scheduleHint.setVisibility(View.GONE);
		}
	}
}
