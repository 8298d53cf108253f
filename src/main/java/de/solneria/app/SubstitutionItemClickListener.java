package de.solneria.app;

import android.view.View;
import android.widget.AdapterView;

final class SubstitutionItemClickListener implements AdapterView.OnItemClickListener {

	private SubstitutionPlanFragment fragment;

	SubstitutionItemClickListener(SubstitutionPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                  long arg3) {
		fragment.adapter.toggleItem(pos);
	}
}
