package de.solneria.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Activity that shows the overview of a user's saved classes. 
 */
public class ClassListActivity extends com.a.a.a.a {
	ClassListController controller;
	
	@SuppressWarnings("unused")
	private static final String TAG = ClassListActivity.class.getSimpleName();
	
	private AlertDialog dialog;
	
	private int selectedPosition = -1;
	
	/**
	 * Rebuilds the class list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The list is rebuilt on every resume so that classes saved directly by ClassInputActivity
		// show up.
		controller = new ClassListController(this);
		try {
			controller.setLayout(R.layout.class_list);
			ListView view = (ListView) findViewById(R.id.class_view);
			// A short tap only shows a hint. Actions are in the long-press context menu.
			view.setOnItemClickListener(new LongPressHintListener(this));
			registerForContextMenu(view);
		} catch (InputFormatException e) {
			Toast.makeText(this, getString(R.string.str_store_corrupted), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Initialize options menu.
	 * @param menu  toolbar
	 * @return menu shown in toolbar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.class_list_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Initialize context menu for long-pressing list entry.
	 * @param menu  context menu
	 * @param view  element of the list
	 * @param menuInfo  info on the list
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.class_list_context, menu);
	}

	/**
	 * Handles a selection from the context menu of a list entry.
	 * @param item  selected action
	 * @return true if the action was handled
	 */
	@SuppressLint("ShowToast")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// menuInfo.id is used as an index into classList, so list ids must equal positions.
		Course entry = (Course) controller.classList.get((int) menuInfo.id);
		
		switch (item.getItemId()) {
		case R.id.classlist_rename:
			// The position is kept only in this field for onActivityResult.
			selectedPosition = (int) menuInfo.id;
			Intent intent = new Intent(this, ClassInputActivity.class);
			intent.putExtra("fullName", entry.title);
			intent.putExtra("code", entry.key);
			intent.putExtra("room", entry.room);
			intent.putExtra("color", entry.color);
			intent.putExtra("requestCode", 10);
			// The extra 10 switches ClassInputActivity to edit mode. The same value comes back as
			// requestCode.
			startActivityForResult(intent, 10);
			return true;
		case R.id.classlist_delete:
			// After deleting, the list is rebuilt and the listeners are registered again on the
			// new view.
			controller.removeClassAt(menuInfo.id);
			try {
				controller.setLayout(R.layout.class_list);
				ListView view = (ListView) findViewById(R.id.class_view);
				view.setOnItemClickListener(new ClassListHintListener(this));
				registerForContextMenu(view);
			} catch (InputFormatException e) {
				Toast.makeText(this, getString(R.string.str_store_corrupted), Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Handles input from the toolbar.
	 * @param m  menu clicked on
	 * @return result of the superclass
	 */
	@SuppressLint("ShowToast")
	@Override
	public boolean onOptionsItemSelected(MenuItem m) {
		if (m.getItemId() == R.id.classlist_create) {
			Intent intent = new Intent(this, ClassInputActivity.class);
			// Any value other than 10 means create. No result is needed because new classes are
			// saved by ClassInputActivity itself.
			intent.putExtra("requestCode", 20);
			startActivity(intent);
		} else if (m.getItemId() == R.id.classlist_share) {
			// Share after a short delay
			new Handler().postDelayed(new ShareClassListRunnable(this), 200);
		} else if (m.getItemId() == R.id.classlist_reload) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// This dialog cannot be cancelled, so the user must answer yes or no. It is kept in
			// dialog so onPause can dismiss it.
			dialog = builder.setMessage(getString(R.string.class_list_restore_sure))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new ReloadClassListListener(this))
				.setNegativeButton(getString(R.string.no), null)
				.show();
		} else if (m.getItemId() == R.id.classlist_sort) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.sort);
			builder.setItems(R.array.sort_list, new ClassListSortListener(this));
			dialog = builder.create();
			dialog.show();
		} else if (m.getItemId() == R.id.help) {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("layout", R.layout.help_class_list);
			startActivity(intent);
		} else {
			finish();
		}
		return super.onOptionsItemSelected(m);
	}
	
	/**
	 * Handler for events triggered by ClassInputActivity. Triggered when we request a changed
	 * schedule element, for editing an existing class. Actually saves edits to the store.
	 * @param requestCode  equals the requestCode we initialized ClassInputActivity with, so 10
	 * @param resultCode  should be successful, anything else is ignored
	 * @param data  the intent returned by the ClassInputActivity
	 */
	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Cancel or back returns no result, so the list stays unchanged.
			if (resultCode == RESULT_OK) {
				String fullName = data.getStringExtra("fullName");
				String code = data.getStringExtra("code");
				String room = data.getStringExtra("room");
				int color = data.getIntExtra("color", Color.WHITE);
				Course entry = new Course(fullName, code, room, "",0 , 0, 6, color);
				// The original entry is read before removal because updates to schedule, reminders
				// and homework map from it to the new entry.
				Course original = (Course) controller.classList.get(selectedPosition);
				if (requestCode == 10) {
					controller.removeClassAt(selectedPosition);
					try {
						controller.updateSchedule(original, entry);
						controller.updateReminder(original, entry);
						controller.updateHomework(original, entry);
					} catch (InputFormatException e) {
						Toast.makeText(this, getString(R.string.str_store_corrupted_saving_failed), Toast.LENGTH_LONG).show();
					}
				}
				// A rename is a removal followed by this save of the new entry.
				if ((fullName != null) && (code != null)) {
					controller.saveClass(entry);
				}
			}
		} catch (NullPointerException e) {
			// onActivityResult runs before onResume. If the activity was recreated while editing,
			// controller is still null and the edit is dropped with this message.
			Toast.makeText(this, getString(R.string.str_orientation_changed_savings_failed), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a();
		}
	}
}
