package de.solneria.app;

import android.graphics.Rect;

/**
 * Defines a target for drag and drop within this context.
 */
public interface DropTarget {
	/**
	 * These signatures match android.view.View, so a View subclass implements them with no extra
	 * code.
	 */
	public void getHitRect(Rect outRect);
	
	public void getLocationOnScreen(int[] loc);
	
	public int getLeft();
	
	public int getTop();
}
