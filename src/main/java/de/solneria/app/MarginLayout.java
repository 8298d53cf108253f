/*
 * ViewGroup that places each child that is not GONE at a fixed offset inside the padding. The
 * offset comes from the child's PositionLayoutParams leftMargin and topMargin, so children can
 * overlap. onMeasure sizes the group to the furthest right and bottom edges its children reach,
 * plus padding. onLayout then puts each child at its offset with its measured size.
 */
package de.solneria.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MarginLayout extends ViewGroup {
	public MarginLayout(Context context) {
		super(context);
	}

	public MarginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarginLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// When a child is added, params that fail this check are replaced through
		// generateLayoutParams(LayoutParams), which keeps the casts in onLayout and onMeasure
		// valid.
		return p instanceof PositionLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new PositionLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new PositionLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Only width and height carry over; both offsets start at 0, as they also do for params
		// built from XML attributes.
		return new PositionLayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int parentLeft = getPaddingLeft();
		final int parentTop = getPaddingTop();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;

			final PositionLayoutParams lp = (PositionLayoutParams) child
					.getLayoutParams();
			// Example: left padding 8 and leftMargin 20 place a child 50 pixels wide from 28 to
			// 78.
			final int childLeft = parentLeft + lp.leftMargin;
			final int childTop = parentTop + lp.topMargin;
			child.layout(childLeft, childTop, childLeft
					+ child.getMeasuredWidth(), childTop
					+ child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		int maxHeight = 0;
		int maxWidth = 0;

		// Find out how big everyone wants to be
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// Find rightmost and bottom-most child
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final PositionLayoutParams lp = (PositionLayoutParams) child
						.getLayoutParams();
				final int childRight = lp.leftMargin + child.getMeasuredWidth();
				final int childBottom = lp.topMargin + child.getMeasuredHeight();
				maxWidth = Math.max(maxWidth, childRight);
				maxHeight = Math.max(maxHeight, childBottom);
			}
		}

		// Account for padding
		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();
		
		// Check against minimum height and width
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		// resolveSize follows the parent's spec: a needed width of 86 becomes 80 under AT_MOST 80,
		// becomes the spec size under EXACTLY, and stays 86 when unspecified.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}
}
