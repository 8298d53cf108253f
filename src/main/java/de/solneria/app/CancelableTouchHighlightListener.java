/*
 * Touch handler that gives the layout a resource background when a press starts. It makes the
 * background transparent again on release, cancel or hover exit.
 */
package de.solneria.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class CancelableTouchHighlightListener implements View.OnTouchListener {
	private final LinearLayout layout;
	
	CancelableTouchHighlightListener(MainActivity a, LinearLayout l) {
		layout = l;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layout.setBackgroundResource(2130837612);
			v.invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			layout.setBackgroundColor(Color.TRANSPARENT);
			v.invalidate();
		}
		// Returning false leaves the event unconsumed, so other handlers on the view, such as a
		// click listener, still receive it.
		return false;
	}
}
