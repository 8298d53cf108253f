/*
 * Applies the filter chosen in a dialog: the chosen index goes to the activity's filterSetting and
 * to the "filter_setting" preference, then the plan lists are refiltered and the pager is told to
 * redraw. SubPlanAdapter's info row reads that same preference to name the active filter.
 */
package de.solneria.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class FilterClickListener implements DialogInterface.OnClickListener {
	private SubstitutionPlanActivity activity;

	FilterClickListener(SubstitutionPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.filterSetting = which;
		if (AnalyticsConsent.isGiven(activity)) {
			com.google.a.a.a.o.a((Context) activity).a(
					com.google.connection.Q.a("ui_action", "sub_plan_filter_set", null,
							Long.valueOf(activity.filterSetting)).a());
		}
		// Save selected setting
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("filter_setting", which);
		// commit writes synchronously, so the preference already holds the new index when the
		// pages rebuild below.
		prefsEditor.commit();
		activity.plan.filterSubstitutionPlans(activity.filterSetting);
		activity.pagerAdapter.notifyDataSetChanged();
	}
}
