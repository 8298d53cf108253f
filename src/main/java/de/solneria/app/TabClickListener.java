/*
 * Handles a tap on a pager tab by moving the activity's ViewPager to the page index fixed when the
 * tab was created.
 */
package de.solneria.app;

import android.view.View;

final class TabClickListener implements View.OnClickListener 
{
	private SubPlanPagerAdapter pagerAdapter;
	private final int position;
	
	TabClickListener(SubPlanPagerAdapter pagerAdapter, final int position) {
		this.pagerAdapter = pagerAdapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		pagerAdapter.activity.viewPager.setCurrentItem(position);
	}
}
