/*
 * Closes whatever dialog SettingsActivity's dialog field refers to at click time, rather than the
 * dialog passed to onClick.
 */
package de.solneria.app;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private SettingsActivity activity;

    DismissDialogListener(SettingsActivity activity) {
        this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
        activity.dialog.dismiss();
	}
}
