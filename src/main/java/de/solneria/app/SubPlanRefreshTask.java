/*
 * Downloads the three substitution plans in the background. Back on the UI thread, it closes the
 * activity's progress dialog, reports the result by toast, rebuilds the plan lists and relabels
 * the first three tabs. The task must be executed with a Context as its first parameter, and that
 * Context is kept for the toasts.
 */
package de.solneria.app;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

final class SubPlanRefreshTask extends AsyncTask {
	private Context context;
	private SubstitutionPlanActivity activity;
	
	SubPlanRefreshTask(SubstitutionPlanActivity activity) {
		this.activity = activity;
	}

	SubPlanRefreshTask(SubstitutionPlanActivity activity, byte unused) {
		this(activity);
	}
	
	private Boolean downloadPlans(Context[] context) {
		this.context = context[0];
		ServerClient client = new ServerClient(context[0]);
		// The first IOException stops the loop, so later plans are not fetched and the result is
		// false.
		for (int i = 0; i < 3; i++) {
			try {
				client.downloadVplan(i);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected final Object doInBackground(Object[] context) {
		return downloadPlans((Context[]) context);
	}

	@Override
	protected final void onPostExecute(Object success) {
		Boolean downloaded = (Boolean) success;
		if (activity.dialog != null
				&& activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
		if (!downloaded) {
			Toast.makeText(context, activity.getString(R.string.no_connection),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context,
					activity.getString(R.string.toast_refreshed),
					Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not the download worked, so the stored plans are shown either way; the
		// order is load, mark grade matches, sort, then filter.
		activity.plan.loadSubstitutionPlans();
		activity.plan.markGradeMatches();
		activity.plan.sortSubstitutionPlans();
		activity.plan.filterSubstitutionPlans(activity.filterSetting);
		// An IllegalStateException anywhere in this block stops the tab relabelling and is
		// ignored.
		try {
			activity.pagerAdapter.notifyDataSetChanged();
			for (int i = 0; i < 3; i++) {
				String title = activity.pagerAdapter.getTabTitle(i);
				activity.pagerAdapter.tabViews[i]
						.setText(title != null ? title
								: activity.tabTitles[i]);
			}
		} catch (IllegalStateException ise) {
			// ignored
		}
		if (AnalyticsConsent.isGiven(activity)) {
			com.google.a.a.a.o.a((Context) activity).a(
					com.google.connection.Q.a("ui_action", "sub_plan_refreshed", null, null).a());
		}
	}
	
}
