/*
 * Closes the import options dialog by dismissing the dialog that RecoveryItemClickListener stored
 * on the activity, reached through that listener.
 */
package de.solneria.app;

import android.content.DialogInterface;

final class RecoveryCancelListener implements
DialogInterface.OnClickListener {
	
	private RecoveryItemClickListener owner;
	
	RecoveryCancelListener(final RecoveryItemClickListener itemClick) {
		
		owner = itemClick;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		owner.activity.dialog.dismiss();		
	}
}
