/*
 * Runs after a touch-down on a schedule item: if the press still holds, it dims a view not flagged
 * as drag source, otherwise restores the light theme and clears the flag.
 */
package de.solneria.app;

import android.view.View;

final class PressHighlightTask implements Runnable{
	private final View view;
	private ScheduleDragListener listener;

	PressHighlightTask(ScheduleDragListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	public final void run() {
		if (this.listener.pressed)
			if (!(Boolean) this.view.getTag(R.id.tag_is_drag_source)) {
				((ClassItemView) this.view).applyDimTheme();
				this.view.invalidate();
			} else {
				((ClassItemView) this.view).applyLightTheme();
				this.view.setTag(R.id.tag_is_drag_source, Boolean.valueOf(false));
				this.view.invalidate();
			}
	}
}
