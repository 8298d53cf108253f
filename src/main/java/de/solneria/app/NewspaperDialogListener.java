package de.solneria.app;

import android.content.DialogInterface;

/**
 * Every dialog button calls login(), because the which argument is not checked.
 */
final class NewspaperDialogListener implements DialogInterface.OnClickListener {
	private NewspaperActivity activity;

	NewspaperDialogListener(NewspaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.login();
	}
}
