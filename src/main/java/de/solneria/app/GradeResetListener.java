/*
 * Clears the saved grade when the dialog button is pressed by storing -2 under "grade", then
 * refreshes the substitution plans through the activity.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class GradeResetListener implements DialogInterface.OnClickListener {
	private SubstitutionPlanActivity activity;
	private final SharedPreferences preferences;

	GradeResetListener(SubstitutionPlanActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = preferences.edit();

		// -2 differs from the -1 default that SubPlanAdapter reads when no grade is stored.
		editor.putInt("grade", -2);
		editor.commit();
		SubstitutionPlanActivity.refreshSubstitutionPlans(activity);
	}
}
