package de.solneria.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * Fragment pager.
 * 
 */
public final class HomeworkPagerAdapter extends FragmentStatePagerAdapter implements
		TabViewProvider {

	/**
	 * Fragments currently in use for pager items.
	 */
	public Fragment[] fragments;

	/**
	 * Containing activity context.
	 */
	private final Context context;
	
	final HomeworkActivity activity;

	/**
	 * Creates the pager object.
	 * @param homeworkActivity the homework activity object
	 * 
	 * @param ctx
	 *            a context (probably the containing activity)
	 * @param fm
	 *            fragment manager to use for the pager
	 */
	public HomeworkPagerAdapter(HomeworkActivity homeworkActivity, Context ctx,
			FragmentManager fm) {
		super(fm);
		this.activity = homeworkActivity;
		// The array is sized from the titles, so titles must be set before the adapter is built.
		this.fragments = new Fragment[this.activity.titles.length];
		this.context = ctx;
	}

	/**
	 * Number of pages, one per title.
	 */
	@Override
	public final int getCount() {
		// One page per title. Must stay equal to the length of the fragments array.
		return this.activity.titles.length;
	}

	/**
	 * Creates the fragment for the given page.
	 */
	@Override
	public final Fragment getItem(int position) {

		// Each call replaces the cached fragment for that position. Entries stay null until the
		// pager has asked for them.
		fragments[position] = HomeworkPageFragment.newInstance(position, this.activity);
		return this.fragments[position];
	}

	/**
	 * Return a tab view from all page titles.
	 */
	@Override
	public final TextView createTabView(int position, SwipeyTabs tabs) {
		TextView view = (TextView) LayoutInflater.from(this.context).inflate(
				R.layout.item_tab, tabs, false);

		view.setText(this.activity.titles[position]);
		// Each tab gets its own listener holding its position.
		view.setOnClickListener(new PositionClickListener(this,position));

		return view;
	}

	/**
	 * The pager yields a completely new set of views when it changes, so
	 * every item position is reported as changed.
	 */
	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
