/*
 * Forwards a tap on a substitution plan row to the fragment's current adapter, which toggles the
 * item at that position. The adapter is read at tap time, so a newer adapter set in onResume is
 * used.
 */
package de.solneria.app;

import android.view.View;
import android.widget.AdapterView;

final class SubstitutionItemClickListener implements AdapterView.OnItemClickListener {

	private SubstitutionPlanFragment fragment;

	SubstitutionItemClickListener(SubstitutionPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos,
                                  long id) {
		fragment.adapter.toggleItem(pos);
	}
}
