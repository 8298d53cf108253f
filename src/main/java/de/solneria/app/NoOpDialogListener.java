/*
 * Dialog click listener that ignores the Activity it is built with and takes no action when
 * clicked.
 */
package de.solneria.app;

import android.app.Activity;
import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	NoOpDialogListener(Activity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
