/*
 * Fills the period form's room field from the subject picked in the course spinner. The chosen
 * Course is read through the activity's adapter at the spinner position.
 */
package de.solneria.app;

import android.view.View;
import android.widget.AdapterView;

final class PeriodCourseSelectedListener implements
AdapterView.OnItemSelectedListener {

	private PeriodInputActivity activity;
	
	PeriodCourseSelectedListener(final PeriodInputActivity activity) {

		this.activity = activity;
	}
	@Override
	public final void onItemSelected(final AdapterView parent, final View view,
	final int position, final long id) {
	
		// Assumes every Course has a non-null room; a null room throws on length().
		Course item = (Course) activity.courseAdapter.getItem(position);
		
		// An empty room on the chosen subject leaves the room field as it is, so a room already
		// typed is kept.
		if (item.room.length() != 0) {

			activity.roomField.setText(item.room);
		}
	}
	
	@Override
	public final void onNothingSelected(final AdapterView parent) {
		
	}

}
