package de.solneria.app;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

// Only highlights when pressed down for short time;
final class TouchHighlightRunnable implements Runnable {		
	 private final View view;
	 private ClassButtonTouchListener parent;
	 
	TouchHighlightRunnable(final ClassButtonTouchListener parent, 
			final View view) {
		this.parent = parent;
		this.view = view;
	}
	
	
    @Override
    public final void run() {
    	// pressed lives on the host and is shared by all cells, so a later touch-down or release
    	// anywhere changes what this check sees.
    	if (parent.host.pressed) { // Highlight if button still pressed
	    	// Highlight unless the button is already marked as pressed
			if (!(Boolean) view.getTag(2131165198)) {
				final GradientDrawable drawable = (GradientDrawable) view.getBackground();
				drawable.setColor(0xFF595959);
				view.invalidate();
		    }
			else { // Reset background to make tag work
				final GradientDrawable drawable = (GradientDrawable) view.getBackground();
				drawable.setColor(0xFFE7E7E7);
				view.setTag(2131165198, false);
				view.invalidate();
			}
    	}
    }
}
