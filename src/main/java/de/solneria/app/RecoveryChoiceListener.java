/*
 * Mirrors each tick in the import options dialog into the activity's checked array, at the item's
 * index.
 */
package de.solneria.app;

import android.content.DialogInterface;

final class RecoveryChoiceListener implements
DialogInterface.OnMultiChoiceClickListener {

	private RecoveryItemClickListener owner;
	
	RecoveryChoiceListener(final RecoveryItemClickListener itemClick) {
		
		owner = itemClick;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog,
	final int which, final boolean isChecked) {
		if (isChecked) {
			// The array has four entries and is created before the dialog opens, so which must
			// stay below 4.
			owner.activity.checked[which] = true;
		} else {
			owner.activity.checked[which] = false;
		}
	}
}
