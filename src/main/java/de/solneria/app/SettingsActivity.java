/*
 * Shows the preference screen from app_settings and handles two entries with its own dialogs.
 * data_backup asks for a file name. grade shows spinners for grade year and letter, preset from
 * the stored values. Saving is left to the positive-button listeners, which get the input field or
 * the preferences. The dialog field keeps the last shown dialog so that onPause can dismiss it.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public class SettingsActivity extends PreferenceActivity {
    static final String TAG = SettingsActivity.class.getSimpleName();
    /** Der gerade sichtbare Dialog */
    AlertDialog dialog;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.app_settings);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from staying attached to a window that is going
		// away.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference pref) {
		// hasKey is checked first, because preferences without a key would otherwise have getKey
		// compared against the two keys.
		if(pref.hasKey() && pref.getKey().equals("data_backup")) {
			// Datensicherung: Dateinamen abfragen
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(getString(R.string.file_name));
			// The target folder is only formatted into the message text; the file name comes from
			// the single-line input.
			dlg.setMessage(String.format(getString(R.string.backup_dialog_desc), "/Download/MPS-App/"));
			EditText fileNameInput = new EditText(this);
			fileNameInput.setSingleLine();
			dlg.setView(fileNameInput);
			dlg.setPositiveButton(getString(R.string.accept), new
					FileNameConfirmListener(this, fileNameInput) );
			dlg.setNegativeButton(getString(R.string.reject), new DismissDialogListener(this));
			dialog = dlg.show();
			return true;
		} else if(pref.hasKey() && pref.getKey().equals("grade")) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int grade = prefs.getInt("grade", -1);
			String gradeChar = prefs.getString("grade_letter", "-1");
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(getString(R.string.grade_title));
			View tray = getLayoutInflater().inflate(R.layout.grade_tray, null);
			dlg.setView(tray);
			Spinner spGrade = (Spinner) tray.findViewById(R.id.grade_year);
			Spinner spGradeLetter = (Spinner) tray.findViewById(R.id.grade_letter);
			// A grade of -1 means none is stored, so the spinners keep their defaults. Otherwise
			// index 0 stands for grade 5 and for letter 'a'; grade 7 with letter "b" selects
			// positions 2 and 1.
			if(grade >= 0) {
				spGrade.setSelection(grade - 5);
				spGradeLetter.setSelection(gradeChar.charAt(0) - 'a');
			}
			dlg.setPositiveButton(getString(R.string.accept), new SettingsGradeSaveListener(this, prefs));
			dlg.setNegativeButton(getString(R.string.reject), new NoOpDialogListener(this));
			dialog = dlg.show();
			return true;
		} else
			return super.onPreferenceTreeClick(screen, pref);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The call in onStart and the one in onStop both run only when AnalyticsConsent.isGiven
		// returns true.
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a();
		}
	}
}
