/*
 * Records every touch position on the schedule view and tracks whether it is pressed. A press
 * schedules the highlight task after 100 ms. Release or cancel clears the flag and removes any
 * overlay.
 */
package de.solneria.app;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class ScheduleTouchListener implements View.OnTouchListener {

	ScheduleView scheduleView;

	ScheduleTouchListener(ScheduleView scheduleView) {
		this.scheduleView = scheduleView;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		scheduleView.touchX = (int) event.getX();
		scheduleView.touchY = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scheduleView.pressed = true;
			// The task checks pressed itself, so a tap released within 100 ms leaves no overlay.
			new Handler().postDelayed(new ScheduleHighlightRunnable(this, v),
					100);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			scheduleView.pressed = false;

			if (scheduleView.placeholderView != null) {
				scheduleView.placeholderView.setVisibility(View.GONE);
				scheduleView.placeholderView = null;
			}

			v.invalidate();
		}

		// Returning false leaves the event to the view's click and long-click listeners.
		return false;
	}
}
