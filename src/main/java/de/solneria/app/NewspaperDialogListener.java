package de.solneria.app;

import android.content.DialogInterface;

/**
 * Every dialog button closes the activity without prompting, because the which argument is not checked.
 */
final class NewspaperDialogListener implements DialogInterface.OnClickListener {
	private NewspaperActivity activity;

	NewspaperDialogListener(NewspaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NewspaperActivity.finishWithoutPrompt(activity);
	}
}
