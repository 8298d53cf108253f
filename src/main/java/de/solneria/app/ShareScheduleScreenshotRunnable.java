/*
 * Saves a screenshot of the schedule, offers it to other apps through a share chooser, then
 * dismisses the progress dialog shown meanwhile. The shared file is addressed through the app's
 * content provider by a name that depends on the current screen orientation.
 */
package de.solneria.app;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

final class ShareScheduleScreenshotRunnable implements Runnable {

	private ScheduleActivity activity;
	private final ProgressDialog progressDialog;

	ShareScheduleScreenshotRunnable(ScheduleActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	public final void run() {
		// The analytics event is sent only when consent has been given.
		if (AnalyticsConsent.isGiven(activity)) {
			com.google.a.a.a.o.a((Context) activity).a(com.google.connection.Q.a(
					"ui_action", "send_screenshot", null, null)
					.a());
		}

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		String path = "";
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			path = "schedule_background_portrait.jpeg";
		} else {
			path = "schedule_background_landscape.jpeg";
		}

		// The screenshot is saved before the chooser opens, since the intent points to that file
		// by name.
		activity.scheduleView.saveScreenshot();
        intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("content://de.solneria.app.provider/" + path));

		try {
			this.activity.startActivity(Intent.createChooser(intent,
					activity.getString(R.string.send_screenshot)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity,
					activity.getString(R.string.no_application_available),
					Toast.LENGTH_SHORT).show();
		}

		// The dialog is dismissed whether or not an app was found to share with.
		progressDialog.dismiss();
	}
}
