/*
 * Lets select mode act on a steady tap on a lesson block. The down event records the touch point
 * and the pressed flag in the ScheduleView and posts a check for 100 ms later; a later event more
 * than 10 px away clears the flag.
 */
package de.solneria.app;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class ScheduleCellToggleListener implements View.OnTouchListener {

	ScheduleView scheduleView;

	ScheduleCellToggleListener(ScheduleView scheduleView) {
		this.scheduleView = scheduleView;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// event.getX and getY are relative to this block, not to the grid.
			scheduleView.touchX = (int) event.getX();
			scheduleView.touchY = (int) event.getY();

			scheduleView.pressed = true;
			new Handler().postDelayed(new ScheduleCellToggleRunnable(this, v),
					100);
		} else {
			// moving the finger too far cancels the pending toggle
			double distance = Math.sqrt((double) Math.abs(scheduleView.touchX
					- event.getX())
					* Math.abs(scheduleView.touchX - event.getX())
					+ (double) Math.abs(scheduleView.touchY - event.getY())
					* Math.abs(scheduleView.touchY - event.getY()));

			// Example: moving from (10,10) to (16,18) is sqrt(36+64) = 10 px and keeps the press;
			// one more pixel cancels it.
			if (distance > 10) {
				scheduleView.pressed = false;
			}
		}

		// Consumes every event, so the block's own click handlers receive none.
		return true;
	}
}
