/*
 * Shows one page of the substitution plan pager. The page index comes from the arguments. On every
 * resume, a new adapter is built over the activity's plan, and the associate_sub_plan preference
 * is passed along.
 */
package de.solneria.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SubstitutionPlanFragment extends Fragment {

	private static final String TAG = SubstitutionPlanFragment.class
			.getSimpleName();

	private int page;
	private ViewGroup rootView;
	public SubPlanAdapter adapter;
	private ScheduleStore manager;
	private ListView listView;

	public SubstitutionPlanFragment() {

	}

	/**
	 * Arguments keep the title and page index across fragment re-creation.
	 */
	public static Fragment newInstance(int position, SubstitutionPlanActivity activity) {
		SubstitutionPlanFragment f = new SubstitutionPlanFragment();

		Bundle b = new Bundle();
		b.putString("title", activity.tabTitles[position]);
		b.putInt("page", position);
		f.setArguments(b);
        return f;
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.pager, null);
		// page is set here, before onResume uses it.
		page = getArguments().getInt("page");

		listView = (ListView) rootView.findViewById(R.id.listView);

		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		SubstitutionPlanActivity activity = (SubstitutionPlanActivity) getActivity();
		manager = activity.plan;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true when the preference has never been set.
        boolean sub_plan = prefs.getBoolean("associate_sub_plan", true);
		adapter = new SubPlanAdapter(getActivity(), manager, listView, page, sub_plan);
		listView.setAdapter(adapter);
        // A zero divider height removes the gap between rows.
        listView.setDividerHeight(0);
		listView.setOnItemClickListener(new SubstitutionItemClickListener(this));
		listView.setOnCreateContextMenuListener(this);
	}
}
