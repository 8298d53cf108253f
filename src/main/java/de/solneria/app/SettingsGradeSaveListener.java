/*
 * Saves the grade and class letter chosen in the settings dialog's two spinners to the given
 * shared preferences when the dialog button is pressed.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Spinner;

final class SettingsGradeSaveListener implements DialogInterface.OnClickListener {
	private final SharedPreferences prefs;
	
	SettingsGradeSaveListener(final SettingsActivity parent, final SharedPreferences prefs) {
        this.prefs = prefs;
	}

	/**
	 * which is ignored, so any button wired to this listener saves.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Extract data from dialog
		final Spinner gradeSpinner = (Spinner) ((AlertDialog) dialog).findViewById(R.id.grade_year);
		// Both spinners are looked up in the dialog's own view tree, so they must be in its
		// content layout; a missing id gives null and a crash below.
		final Spinner letterSpinner = (Spinner) ((AlertDialog) dialog).findViewById(R.id.grade_letter);
		// Spinner positions map to grades from 5 upward and to letters from 'a'. Position 0
		// gives 5 and "a", position 2 gives 7 and "c".
		final int selectedGrade = 5 + gradeSpinner.getSelectedItemPosition();
		final char selectedLetter = (char) ('a' + letterSpinner.getSelectedItemPosition());
		
		// Save in shared preferences
		final SharedPreferences.Editor editor = prefs.edit();
		// The grade is stored as an int and the letter as a one-character string.
		editor.putInt("grade", selectedGrade);
		editor.putString("grade_letter", Character.toString(selectedLetter));
		// commit writes synchronously and returns once the values are stored.
		editor.commit();
	}

}
