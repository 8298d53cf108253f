/*
 * Runs the sharing of the class list. When analytics consent is given, it first passes the strings
 * "ui_action" and "share_class_list" on through the calls below. It then opens a chooser for a
 * text/plain send intent that points at the classes file URI.
 */
package de.solneria.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class ShareClassListRunnable implements Runnable {
	private ClassListActivity activity;
	
	ShareClassListRunnable(ClassListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// analytics
		if(AnalyticsConsent.isGiven(this.activity)) {
			// Skipped entirely when AnalyticsConsent.isGiven returns false.
			com.google.a.a.a.o tracker = com.google.a.a.a.o.
					a((Context) this.activity);
			tracker.a(
					com.google.connection.Q.a(
							"ui_action",
							"share_class_list",
							null,
							null).a()
			);
		}
		
		// create a sharing intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The content is passed as an EXTRA_STREAM URI, not as inline text.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
				"content://de.solneria.app.provider/classes.txt"));

		// launch it
		try {
			this.activity.startActivity(Intent.createChooser(intent,
					this.activity.getString(R.string.share_timetable)));
		} catch (ActivityNotFoundException ex) {
			// Thrown when no installed app can handle the chooser; a toast replaces it.
			Toast.makeText(this.activity,
					this.activity.getString(R.string.no_sharing_provider),
					Toast.LENGTH_SHORT).show();
		}
	}
}
