/*
 * Takes a class picked in the reminder input spinner, copies its key, name and color into the
 * activity, and then adjusts the date and color.
 */
package de.solneria.app;

import android.view.View;
import android.widget.AdapterView;

final class ReminderSpinnerListener implements
AdapterView.OnItemSelectedListener {

	private ReminderInputActivity activity;
	ReminderSpinnerListener(final ReminderInputActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final AdapterView <?> parent, final View view,
	final int position, final long id) {
		// Selections outside the item list, or made before the list exists, are ignored.
		if ((activity.classAdapter.items != null) && (position < activity.classAdapter.items.size()) && (position >= 0)) {
			// The first selection after setup only clears the initialSelection flag; every later
			// selection counts as a user edit of the subject.
			if (activity.initialSelection) {
				activity.setInitialSelection(false);
			} else {
				activity.setSubjectEdited(true);
			}
			Course item = (Course) activity.classAdapter.items.get(position);
			activity.classCode = item.key;
			activity.classFullName = item.title;
			activity.subjectColor = item.color;
			// In class mode a class picked by the user moves the date to that class's next lesson.
			if (activity.subjectChanged && activity.typeGroup.getCheckedRadioButtonId() == 2131165305) {
				activity.selectNextClassDate();
				activity.updateDateTimeButtons();
			}
			// A subject's color is applied only while no color was chosen in the picker; otherwise
			// the color-update flag is cleared and the picked color stays.
			if (!activity.colorChosen) {
				activity.applySubjectColor();
				activity.updateDateTimeButtons();
			} else {
				activity.setColorUpdate(false);
			}
		}
		
	}

	@Override
	public final void onNothingSelected(final AdapterView <?> parent) {

	}
}
