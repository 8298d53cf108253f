package de.solneria.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Highlights the layout from the press until the touch is released or cancelled.
 */
final class TouchHighlightListenerC implements View.OnTouchListener {
	private final LinearLayout layout;
	
	TouchHighlightListenerC(MainActivity a, LinearLayout l) {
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
		// Returns false so the event continues to the view's own click handling.
		return false;
	}
}
