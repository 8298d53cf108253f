/*
 * Delayed task that flips a schedule cell between a dark highlight and its normal look, but only
 * while the schedule is still pressed. The current state is kept in the view's isTouched tag.
 */
package de.solneria.app;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

final class ScheduleCellToggleRunnable implements Runnable {
	private final View v;
	private ScheduleCellToggleListener touchListener;

	ScheduleCellToggleRunnable(ScheduleCellToggleListener touchListener, View v) {
		this.touchListener = touchListener;
		this.v = v;
	}

    public final void run() {
        // Nothing happens if the press ended before the task ran.
        if (touchListener.scheduleView.pressed) {
			// Both tags must hold Booleans. Dragged cells have a shape background whose fill
			// changes, and going back restores the item's own color. Other cells get a plain
			// background color that returns to transparent.
			if (!(Boolean) v.getTag(R.id.isTouched)) {
				if ((Boolean) v.getTag(R.id.isDragged)) {
                    ((GradientDrawable) v.getBackground())
							.setColor(0xAF000000);
				} else {
					v.setBackgroundColor(0xAF000000);
				}

				v.setTag(R.id.isTouched, true);
				v.invalidate();
			} else {
				if ((Boolean) v.getTag(R.id.isDragged)) {
                    ((GradientDrawable) v.getBackground()).setColor(((ClassItemView) v).item.color);
				} else {
					v.setBackgroundColor(Color.TRANSPARENT);
				}

				v.setTag(R.id.isTouched, false);
				v.invalidate();
			}
		}
	}
}
