/*
 * Undoes a class cell's tap feedback. ClassButtonClickListener posts it to a Handler, and when run
 * it repaints the cell's background light grey and sets back to false the tag that
 * TouchHighlightRunnable checks.
 */
package de.solneria.app;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

// Reset color after timeout
final class ColorResetRunnable implements Runnable {		
	private final View view;	 

    ColorResetRunnable(final ClassButtonClickListener parent, 
			final View view) {
		this.view = view;
	}
	
    @Override
    public final void run() {
	     // Reset color
		final GradientDrawable drawable = (GradientDrawable) view.getBackground();
		drawable.setColor(0xFFE7E7E7);
		view.invalidate();
		view.setTag(2131165198, false);
    }
}
