/*
 * Opens the substitution plan screen from the main activity whenever the view this listener is
 * attached to is clicked.
 */
package de.solneria.app;

import android.content.Intent;
import android.view.View;

final class MainSubstitutionClickListener implements View.OnClickListener {

	private MainActivity activity;
	
	MainSubstitutionClickListener (final MainActivity mActivity) {
		activity = mActivity;
    }
		@Override
		public final void onClick(final View v) {
			Intent i = new Intent(activity, SubstitutionPlanActivity.class);
			activity.startActivity(i);
		}
}
