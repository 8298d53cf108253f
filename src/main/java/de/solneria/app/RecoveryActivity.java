/*
 * Lists recoverable data through RecoveryAdapter, and RecoveryItemClickListener handles row
 * clicks. A long press opens a context menu whose delete item asks for confirmation. It then
 * passes the pressed row's menu info to ContextDeleteListener. If building the adapter throws
 * StorageException, its message is shown and the activity finishes.
 */
package de.solneria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

public class RecoveryActivity extends Activity {

	ListView listView;
	boolean[] checked;
	/**
	 * The delete confirmation dialog. onPause dismisses it.
	 */
	AlertDialog dialog;
	AdapterView.OnItemClickListener itemClickListener = new RecoveryItemClickListener(this);
	RecoveryAdapter adapter;
	static final String tag = RecoveryActivity.class.getSimpleName();

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info carries the pressed row's position. It is passed to the delete listener so
		// that listener knows which entry to remove.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.action_delete:
			// setCancelable(false) means the back key cannot dismiss the dialog. Only yes or no
			// closes it.
			this.dialog = (new AlertDialog.Builder(RecoveryActivity.this))
					.setMessage(getString(R.string.dialog_recovery_delete))
					.setCancelable(false)
					.setPositiveButton(
							getString(R.string.dialog_yes),
							new ContextDeleteListener(this, info))
					.setNegativeButton(getString(R.string.dialog_no), null)
					.show();
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recovery);

		this.listView = (ListView) this.findViewById(R.id.listRecovery);

		try {
			adapter = new RecoveryAdapter(this);
		} catch (StorageException e) {
			Toast.makeText(RecoveryActivity.this, e.message, Toast.LENGTH_LONG)
					.show();
			RecoveryActivity.this.finish();
		}
		this.listView.setAdapter(adapter);
		this.listView.setClickable(true);
		this.listView.setOnItemClickListener(itemClickListener);
		// Registering the list makes a long press on a row call onCreateContextMenu, which
		// inflates the delete menu.
		this.registerForContextMenu(this.listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.activity_recovery_context, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(this); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(); 
	}

}
