package de.solneria.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Per-child position for MarginLayout. The margins are offsets from the parent's padding, not gaps
 * between siblings.
 */
public final class PositionLayoutParams extends ViewGroup.LayoutParams {
	/**
	 * The left margin in pixels of the child. Default value is 0.
	 */
	public int leftMargin = 0;
	
	/**
	 * The top margin in pixels of the child. Default value is 0.
	 */
	public int topMargin = 0;
	
	/**
	 * Reads width and height from XML; both margins keep their defaults of 0.
	 */
	public PositionLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public PositionLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
	
	public PositionLayoutParams(int width, int height, int left, int top) {
		super(width, height);
		leftMargin = left;
		topMargin = top;
	}
}
