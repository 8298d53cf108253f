/*
 * Switches the reminder input form between three layouts, chosen by the child index of the checked
 * radio button in the type group rather than by its id. Each branch sets the visibility of the
 * labels, buttons, color preview and class spinner. Index 1 also fills the date from the next
 * class and can show a one-time week hint.
 */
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
		// The passed id is replaced by a fresh read from the activity's group. Its position among
		// the group's children picks the branch, so reordering the buttons in the layout changes
		// the mapping.
		checkedId = activity.typeGroup.getCheckedRadioButtonId();
		View v = activity.typeGroup.findViewById(checkedId);
		int selectedNumber = activity.typeGroup.indexOfChild(v);

		if (selectedNumber == 0) {
			activity.timeLabel.setVisibility(View.GONE);
			activity.colorLabel.setVisibility(View.VISIBLE);
			activity.dateLabel.setText(activity.getString(R.string.date));
			activity.colorView.setVisibility(View.VISIBLE);
			activity.dateButton.setVisibility(View.GONE);
			activity.timeButton.setVisibility(View.GONE);
			activity.classSpinner.setVisibility(View.GONE);
			activity.hintLabel.setVisibility(View.GONE);
		} else if (selectedNumber == 1) {
			activity.dateLabel.setText(activity.getString(R.string.depending_on_classcode));
			activity.selectNextClassDate();
			activity.updateDateTimeButtons();
			activity.timeLabel.setVisibility(View.VISIBLE);
			activity.hintLabel.setVisibility(View.GONE);
			activity.colorView.setVisibility(View.GONE);
			activity.colorLabel.setVisibility(View.GONE);
			activity.classSpinner.setVisibility(View.VISIBLE);
			activity.dateButton.setVisibility(View.VISIBLE);
			// The date follows the chosen class here, so the date button is shown but disabled.
			// The time button keeps whatever enabled state it had before.
			activity.dateButton.setEnabled(false);
			activity.timeButton.setVisibility(View.VISIBLE);
			activity.hintLabel.setVisibility(View.VISIBLE);
			
			// weekHintShown is only read here; it is never set in this listener.
			if (!activity.weekHintShown) {
				activity.showWeekHint();
			}
		} else if (selectedNumber == 2) {
			// Index 2 re-enables both pickers, undoing the disabled date button left by index 1.
			activity.dateLabel.setText(activity.getString(2131230900));
			activity.timeLabel.setVisibility(View.VISIBLE);
			activity.dateButton.setVisibility(View.VISIBLE);
			activity.dateButton.setEnabled(true);
			activity.timeButton.setVisibility(View.VISIBLE);
			activity.timeButton.setEnabled(true);
			activity.colorLabel.setVisibility(View.VISIBLE);
			activity.colorView.setVisibility(View.VISIBLE);
			activity.classSpinner.setVisibility(View.GONE);
			activity.hintLabel.setVisibility(View.GONE);
		}
	}
}
