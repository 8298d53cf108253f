/*
 * On a long press over an entry, stores that entry as a tag on the background view and opens the
 * activity's context menu for that view.
 */
package de.solneria.app;

import android.view.View;

final class ScheduleLongClickListener implements View.OnLongClickListener {

	private ScheduleView scheduleView;

	ScheduleLongClickListener(ScheduleView scheduleView) {
		this.scheduleView = scheduleView;
	}

	public final boolean onLongClick(View v) {
		Course scheduleEntry = scheduleView.getEntryAtTouch();

		if (scheduleEntry != null) {
			scheduleView.backgroundView.setTag(R.id.backgroundView,
					scheduleEntry);
			scheduleView.activity
					.openContextMenu(scheduleView.backgroundView);
		}

        // The long press is always consumed, even over empty space.
        return true;
    }
}
