/*
 * Reads the grade year and letter from the dialog's two spinners, stores them, picks matching
 * notification and expand settings, and refreshes the plans through the activity.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Spinner;

final class GradeSaveListener implements DialogInterface.OnClickListener {
	private SubstitutionPlanActivity activity;
	private final SharedPreferences preferences;

	GradeSaveListener(SubstitutionPlanActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Spinner gradeSpinner = (Spinner) ((AlertDialog) dialog)
				.findViewById(R.id.grade_year);
		Spinner gradeLetterSpinner = (Spinner) ((AlertDialog) dialog)
				.findViewById(R.id.grade_letter);
		// Spinner positions start at grade 5 and letter a: position 3 gives grade 8, and letter
		// position 2 gives c.
		int grade = gradeSpinner.getSelectedItemPosition() + 5;
		char gradeLetter = (char)('a' + gradeLetterSpinner.getSelectedItemPosition());
		SharedPreferences.Editor editor = preferences.edit();
		// Grades 5 to 10 store mode "1", under which SubPlanAdapter expands rows matching the
		// saved grade; upper grades store "2"; any other grade leaves both settings unchanged.
		if (grade >= 5 && grade <= 10) {
			editor.putString("filter_setting_notifications", "1");
			editor.putString("expand_sub_plan", "1");
		} else if (SubstitutionEntry.isUpperGrade(grade)) {
			editor.putString("filter_setting_notifications", "2");
			editor.putString("expand_sub_plan", "2");
		}
		editor.putInt("grade", grade);
		editor.putString("grade_letter", Character.toString(gradeLetter));
		editor.commit();
		SubstitutionPlanActivity.refreshSubstitutionPlans(activity);
	}
}
