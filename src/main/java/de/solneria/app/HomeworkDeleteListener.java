/*
 * Handles the confirm button of the homework delete dialog. It finds the fragment for the tab that
 * is currently shown, deletes that fragment's selected entries through its adapter, and makes the
 * pager refresh.
 */
package de.solneria.app;

import android.content.DialogInterface;

final class HomeworkDeleteListener implements DialogInterface.OnClickListener {

	private HomeworkActivity activity;

	HomeworkDeleteListener(HomeworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// delete homework
		int currentItem = activity.tabs.currentPage;
		HomeworkPageFragment frag = (HomeworkPageFragment) activity.pagerAdapter.fragments[currentItem];
		frag.adapter.deleteSelected();
		// HomeworkPagerAdapter reports every item as POSITION_NONE, so this call makes the pager
		// rebuild its pages and the deleted entries disappear.
		activity.pagerAdapter.notifyDataSetChanged();
	}

}
