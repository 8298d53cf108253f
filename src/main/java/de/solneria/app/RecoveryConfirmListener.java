/*
 * Runs the import when the user confirms the options dialog. It hands the chosen file name and the
 * ticked options to the store, then reports success or failure with a toast.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.IOException;

final class RecoveryConfirmListener implements
DialogInterface.OnClickListener {

	private RecoveryItemClickListener owner;
	private final String itemName;
	RecoveryConfirmListener(final RecoveryItemClickListener itemClick,
	final String title) {
		
		owner = itemClick;
		itemName = title;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog,
	final int which) {
		// A StorageException shows its message and closes the screen. An InputFormatException or
		// IOException shows a failure message and leaves the screen open.
		try {	
			try {
				// checked is the array that RecoveryChoiceListener updated while the dialog was
				// open.
				owner.activity.adapter.store.importSchedule(itemName,
				owner.activity.checked);	
			} catch (StorageException e) {
				Toast.makeText(owner.activity,
				e.message,
				Toast.LENGTH_LONG).show();
				owner.activity.finish();
				// Returning here keeps the success toast below from also appearing after a storage
				// failure.
				return;
			}
			Toast.makeText(owner.activity,
					owner.activity.getString(2131230893),
					Toast.LENGTH_LONG).show();
			owner.activity.finish();
		} catch (InputFormatException e) {
			Toast.makeText(owner.activity,
                    owner.activity.getString(2131230894),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(owner.activity,
                    owner.activity.getString(2131230894),
					Toast.LENGTH_LONG).show();			
		}								
	}
}
