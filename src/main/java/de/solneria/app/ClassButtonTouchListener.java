/*
 * Gives the new-class button a delayed press highlight. A down event sets the shared pressed flag
 * on the ScheduleView and posts a check for 100 ms later. An up or cancel event clears the flag
 * and restores the resting color at once. The flag lives on the host so the posted runnable can
 * see the release.
 */
package de.solneria.app;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

//Used to darken cell color on click
final class ClassButtonTouchListener implements View.OnTouchListener {
    ScheduleView host;
    ClassButtonTouchListener(ScheduleView host) {
        this.host = host;
    }

	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// Set as pressed
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			// The delayed runnable darkens the cell only if pressed is still true, so a tap released
			// within 100 ms never highlights it.
			host.pressed = true;
			new Handler().postDelayed(
				new TouchHighlightRunnable(this, v), 
				100); // Check pressed after small time instead of highlighting instantly
		}
		else if (event.getAction()==MotionEvent.ACTION_UP || 
				event.getAction()==MotionEvent.ACTION_CANCEL)	{
			host.pressed = false; // Reset cell

			// Assumes the view's background is a GradientDrawable; any other drawable throws here.
			final GradientDrawable drawable = (GradientDrawable) v.getBackground();
			drawable.setColor(0xFFE7E7E7);
			v.invalidate();
		}
		
		// Returning false leaves the event unconsumed, so the view's click listener still fires.
		return false;
	}
}
