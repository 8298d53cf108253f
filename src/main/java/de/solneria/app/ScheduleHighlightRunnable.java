/*
 * Runs shortly after a touch goes down. If the finger is still down over an entry, it overlays a
 * dark placeholder view on that entry's rectangle in the schedule grid. The rectangle is rebuilt
 * from the entry's value range and slot, using the schedule view's sizes. The shared
 * placeholderView field lets the touch listener remove the overlay when the finger lifts.
 */
package de.solneria.app;

import android.view.View;
import android.widget.RelativeLayout;

final class ScheduleHighlightRunnable implements Runnable {
	private final View v;
	private ScheduleTouchListener touchListener;
	
	ScheduleHighlightRunnable(ScheduleTouchListener touchListener, View v) {
		this.touchListener = touchListener;
		this.v = v;
	}
    public final void run() {
        // The task is skipped when the touch has already ended or an overlay already exists, so at
        // most one placeholder is added.
        if (touchListener.scheduleView.pressed && touchListener.scheduleView.placeholderView == null) {
            Course scheduleEntry = touchListener.scheduleView.getEntryAtTouch();

            if (scheduleEntry != null) {
                touchListener.scheduleView.placeholderView = new View(touchListener.scheduleView.activity);
                // Width is one column. Height is the entry's span times the stretch factor, in dp,
                // converted to pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(touchListener.scheduleView.columnWidth, 
                		ScheduleView.dpToPx((scheduleEntry.maxValue - scheduleEntry.minValue) * ScheduleView.stretchFactor, touchListener.scheduleView.activity));
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                
                // The top offset counts from the start of the shown time range and sits below the
                // header.
                params.topMargin = ScheduleView.dpToPx(ScheduleView.stretchFactor
						* (scheduleEntry.minValue - touchListener.scheduleView.timeRange.getStart()), touchListener.scheduleView.activity)
						+ touchListener.scheduleView.headerHeight;
				int marginLeft = touchListener.scheduleView.marginLeft + (scheduleEntry.slot - 1)
						* touchListener.scheduleView.columnWidth;
				// Slots are 1-based; e.g. slot 3 gives marginLeft plus 2 column widths plus 3
				// spacings.
				params.leftMargin = scheduleEntry.slot * touchListener.scheduleView.columnSpacing + marginLeft;
				
				touchListener.scheduleView.placeholderView.setBackgroundColor(0xAF000000);
				touchListener.scheduleView.gridLayout.addView(touchListener.scheduleView.placeholderView, params);
                v.invalidate();
			}
		}
	}
}
