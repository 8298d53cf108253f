/*
 * Dialog button handler that records consent in the default shared preferences: true under
 * analytics_consent and "-1" under analytics_consent_status, whichever button was pressed.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class AnalyticsConsentYesListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	AnalyticsConsentYesListener(MainActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		editor.putString("analytics_consent_status", "-1");
		editor.putBoolean("analytics_consent", true);
		// commit writes synchronously, so both values are stored before onClick returns.
		editor.commit();
	}
}
