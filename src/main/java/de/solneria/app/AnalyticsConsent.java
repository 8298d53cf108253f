/*
 * Reads the flag from the default shared preferences on every call, so a changed answer counts at
 * the next check; a missing key means no consent.
 */
package de.solneria.app;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Analytics consent: true only after the user answered "yes" (analytics_consent), so every
 * tracker call guarded by it stays off until then.
 */
public final class AnalyticsConsent {
	public static boolean isGiven(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"analytics_consent", false);
	}
}
