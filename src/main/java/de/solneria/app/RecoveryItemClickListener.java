/*
 * Opens the import options dialog for a tapped export file. It resets the activity's checked
 * flags, builds a multi-choice dialog whose three listeners all reach the activity through this
 * object, and stores the shown dialog on the activity.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class RecoveryItemClickListener implements AdapterView.OnItemClickListener {
	
	RecoveryActivity activity;
	
	RecoveryItemClickListener(final RecoveryActivity recoveryActivity) {
		
		activity = recoveryActivity;
	}

	@Override
	public final void onItemClick(final AdapterView <?> parent,
	final View view,
	final int position,
	final long id) {
		final String title = (String) activity.adapter.store.exportFiles.get(position);
		// A fresh array for each tap keeps ticks from a previous dialog from carrying over; its
		// length of 4 is the bound that RecoveryChoiceListener indexes into.
		activity.checked = new boolean [4];
		for (int i = 0; i < activity.checked.length; ++i) {
			 activity.checked[i] = false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(2131230892));
		// Passing null leaves every box unticked, which matches the all-false array.
		builder.setMultiChoiceItems(2131558406, null,
		new RecoveryChoiceListener(this));
		builder.setPositiveButton(activity.getString(2131230776),
		new RecoveryConfirmListener(this, title));
		builder.setNegativeButton(activity.getString(2131230774),
		new RecoveryCancelListener(this));               			
		// The dialog is kept on the activity so that RecoveryCancelListener can dismiss it.
		activity.dialog = builder.show();

	}
}
