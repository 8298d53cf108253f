/*
 * Dialog button handler that records a refusal in the default shared preferences: false under
 * analytics_consent and "-1" under analytics_consent_status, whichever button was pressed.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class AnalyticsConsentNoListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	AnalyticsConsentNoListener(MainActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		editor.putString("analytics_consent_status", "-1");
		editor.putBoolean("analytics_consent", false);
		// commit writes synchronously, so both values are stored before onClick returns.
		editor.commit();
	}
}
