/*
 * A horizontal strip that builds one child view per page from a TabViewProvider. As a pager
 * listener it marks only the child of the shown page as selected and records that page in
 * currentPage.
 */
package de.solneria.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tab strip above a pager: one tab view per page, the tab of the shown page is selected.
 */
public class SwipeyTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

	public int currentPage;

	public SwipeyTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Dropping all old children first keeps child index i equal to page i, which onPageSelected
	 * relies on.
	 */
	public void setAdapter(TabViewProvider provider) {
		removeAllViews();
		for (int i = 0; i < provider.getCount(); i++) {
			addView(provider.createTabView(i, this));
		}
	}

	@Override
	public void onPageSelected(int position) {
		// This is the only writer of currentPage, so it stays at 0 until the pager reports a
		// selection.
		currentPage = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
