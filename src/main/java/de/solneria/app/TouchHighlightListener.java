/*
 * Touch handler that gives the layout a resource background when a press starts, and makes it
 * transparent again on release or cancel.
 */
package de.solneria.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class TouchHighlightListener implements View.OnTouchListener {
	private final LinearLayout layout;
	
	TouchHighlightListener(MainActivity a, LinearLayout l) {
		layout = l;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layout.setBackgroundResource(2130837612);
			v.invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			layout.setBackgroundColor(Color.TRANSPARENT);
			v.invalidate();
		}
		// Returning false keeps the event unconsumed, so the view's other handlers still receive
		// it.
		return false;
	}
}
