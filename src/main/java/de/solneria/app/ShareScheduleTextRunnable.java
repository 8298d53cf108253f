/*
 * Offers the exported schedule text, served by the app's content provider, to other apps through a
 * share chooser. It sends an analytics event only when consent has been given.
 */
package de.solneria.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class ShareScheduleTextRunnable implements Runnable {

	private ScheduleActivity activity;

	ShareScheduleTextRunnable(ScheduleActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (AnalyticsConsent.isGiven(activity)) {
			com.google.a.a.a.o.a((Context) activity).a(com.google.connection.Q.a(
					"ui_action", "export_schedule", null, null)
					.a());
		}

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Nothing here writes schedule.txt; the intent carries only the provider URI for that
		// name.
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("content://de.solneria.app.provider/schedule.txt"));

		// If no app can take the share, a toast is shown instead of the exception propagating.
		try {
			this.activity.startActivity(Intent.createChooser(intent,
					activity.getString(R.string.send_schedule)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity,
					activity.getString(R.string.no_application_available),
					Toast.LENGTH_SHORT).show();
		}
	}
}
