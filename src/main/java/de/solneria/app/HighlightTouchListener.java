package de.solneria.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class HighlightTouchListener implements View.OnTouchListener {
	
	
	private final  LinearLayout layout;
	HighlightTouchListener(final MainActivity mActivity,
	final LinearLayout moverLayout) {
		layout = moverLayout;
	}
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		        
         // Highlights the layout on press and clears it on release or cancel.
         if (event.getAction() == MotionEvent.ACTION_DOWN) { 
        	 layout.setBackgroundResource(2130837612);
        	 
        	 v.invalidate();
                
         } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
        	 layout.setBackgroundColor(0);
        	 v.invalidate();
                
         }
        
         
		// Returning false lets the event continue to the view's own click handling.
		return false;
	}
     
	
}
