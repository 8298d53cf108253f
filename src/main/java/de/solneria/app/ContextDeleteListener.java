/*
 * Handles the confirm button of a delete dialog on the recovery list. It deletes the chosen export
 * entry through the activity's adapter, rebuilds the adapter, and rebinds the list view with its
 * click listener and context menu.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.Toast;

final class ContextDeleteListener implements
DialogInterface.OnClickListener {

	private RecoveryActivity activity;
	private final AdapterView.AdapterContextMenuInfo info;
	
	
	ContextDeleteListener(final RecoveryActivity recoveryActivity, 
	final AdapterView.AdapterContextMenuInfo adapterInfo) {
		
		activity = recoveryActivity;
		info = adapterInfo;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			// The context menu's id is the row position, because RecoveryAdapter.getItemId returns
			// the position, so it can be cast to int and passed as the index.
			activity.adapter.removeItem((int)info.id);
			// A new adapter makes its own store list the export files again, so the list shows the
			// state after the deletion.
			activity.adapter = new RecoveryAdapter(activity);
		} catch (StorageException e) {
			Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show();
			activity.finish();
		}
		// These lines also run after a StorageException, when finish() has only been requested, so
		// the list is rebound in both cases.
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setClickable(true);
		activity.listView.setOnItemClickListener(activity.itemClickListener);
		activity.registerForContextMenu(activity.listView);
		
	}
}
