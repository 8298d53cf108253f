/*
 * Listens to the class spinner on the homework input screen and copies the chosen course's key,
 * title and colour into that screen's fields. It then either moves the date to the class's next
 * lesson or keeps the date and applies the lesson time. In both cases it refreshes the date label
 * afterwards.
 */
package de.solneria.app;

import android.view.View;
import android.widget.AdapterView;

final class SubjectSelectedListener implements
AdapterView.OnItemSelectedListener {

	private HomeworkInputActivity activity;
	SubjectSelectedListener(final HomeworkInputActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final AdapterView <?> parent, final View view,
	final int position, final long id) {
		// The spinner position is used directly as an index into store.classList, so the spinner
		// must list the courses in that same order.
		Course course = activity.store.classList.get(position);
		activity.classCode = course.key;
		activity.classFullName = course.title;
		activity.color = course.color;
		// Until a date is picked by hand, the date follows the class's next lesson; a given date
		// only takes the lesson time.
		if (!activity.fixedDate && activity.autoSelectDate) {
			activity.selectNextLesson();
		} else {
			activity.applyLessonTime();
		}
		activity.updateDateLabel();
	}

	@Override
	public final void onNothingSelected(final AdapterView <?> parent) {

	}
}
