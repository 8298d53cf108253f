/*
 * Stores the sort order chosen in a dialog under "sub_plan_sort", then re-sorts and refilters the
 * plans with the current filterSetting and makes the pager redraw its pages.
 */
package de.solneria.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class SortClickListener implements DialogInterface.OnClickListener {
	private SubstitutionPlanActivity activity;
	
	SortClickListener(SubstitutionPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (AnalyticsConsent.isGiven(activity)) {
			com.google.a.a.a.o.a((Context) activity).a(
					com.google.connection.Q.a("ui_action", "sub_plan_sort", null,
							Long.valueOf(which)).a());
		}
		// Save selected setting
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("sub_plan_sort", which);
		// The preference is committed before sortSubstitutionPlans runs; sorting then filtering is
		// the same order SubPlanRefreshTask uses, and filtering keeps the activity's current
		// choice.
		prefsEditor.commit();
		activity.plan.sortSubstitutionPlans();
		activity.plan.filterSubstitutionPlans(activity.filterSetting);
		activity.pagerAdapter.notifyDataSetChanged();
	}
}
