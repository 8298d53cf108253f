/*
 * Lets a DragController decide, for every touch, whether the grid's children or a drag gets the
 * events. When handleTouch returns true, Android stops sending that gesture to the children and
 * routes the rest through onTouchEvent to handleDragEvent.
 */
package de.solneria.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of the edit grid. Hands the touch stream to its DragController, which takes it over while a
 * drag runs, and is the controller's drop target.
 */
public final class DragLayer extends FrameLayout implements DropTarget, ViewAction {
	private DragController controller;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the first touch reaches this layer, since both touch callbacks use the
	 * controller without a null check.
	 */
	public final void setDragController(DragController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return controller.handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return controller.handleDragEvent(ev);
	}

	@Override
	public final void perform(View view) {
		// Nothing left to do: ScheduleView.addDroppedItem has already placed the item.
	}
}
