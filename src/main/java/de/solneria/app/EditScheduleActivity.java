package de.solneria.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Activity that shows the schedule for editing.
 */
public class EditScheduleActivity extends com.a.a.a.a implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = EditScheduleActivity.class.getSimpleName();
	
	public AlertDialog dialog;
	
	ScheduleView controller;
	
	private TimePickerDialog startTimePicker;
	
	private TimePickerDialog endTimePicker;
	
	ClassItemView selectedBlock;
	
	Course selectedClass;
	
	/**
	 * Rebuilds the schedule.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// A new controller is built on every resume. onPause saves changes first, so the schedule
		// reloads from the store.
		controller = new ScheduleView(this, false, true);
		try {
			controller.reload(R.layout.schedule_edit);
		} catch (InputFormatException e) {
			Toast.makeText(this, getString(R.string.str_store_corrupted), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Create menu for each schedule item.
	 * @param menu  item menu
	 * @param view  selected view
	 * @param menuInfo  item info
	 */
	@SuppressLint("CutPasteId")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// These fields are read later by onContextItemSelected, onCreateDialog and the time
		// listeners.
		selectedClass = ((ClassItemView) view).item;
		selectedBlock = (ClassItemView) view;
		inflater.inflate(R.menu.edit_schedule_context, menu);
	}

	/**
	 * The TimeSetListeners handle selection of start and end time in dialogs.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeListener(this);
	
	private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeListener(this);
	
	/**
     * Handle clicks on buttons in context menu. Supports both {@link #startTimePicker} and
     * {@link #endTimePicker}, allowing the user to set start and end time separately. 
     * @return boolean
     */
	@SuppressLint("ShowToast")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
			case R.id.edit_schedule_set_name:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.edit_details));

				EditText roomInput = new EditText(this);
				roomInput.setSingleLine();
				roomInput.requestFocus();
				roomInput.setOnEditorActionListener(new RoomEditorListener(this, roomInput));
				builder.setView(roomInput);
				// The field is prefilled with the room of the selected class.
				roomInput.setText(selectedClass.room);
				builder.setPositiveButton(getString(R.string.save), new RoomClickListener(this, roomInput));

				dialog = builder.show();
				// This forces the keyboard open so the user can type immediately.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				break;
			case R.id.edit_schedule_set_start_time:
				// Ids 1 and 2 must match onCreateDialog. showDialog calls onCreateDialog only the
				// first time for each id and reuses that dialog afterwards.
				showDialog(1);
				break;
			case R.id.edit_schedule_set_end_time:
				showDialog(2);
				break;
			default:
				ret = super.onContextItemSelected(item);
		}
		
		return ret;
	}

	/**
	 * Create time picker for easier time selection. Catches {@link NullPointerException} if
	 * no class is selected, and then shows no dialog.
	 * @param id  1 for the start time, 2 for the end time
	 * @return Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			if (id == 1) {
				// minValue and maxValue are minutes since midnight. For example, 495 gives 8:15.
				startTimePicker = new TimePickerDialog(this, startTimeListener, TimeUtils.getHours(selectedClass.minValue), TimeUtils.getMinutes(selectedClass.minValue), true);
				startTimePicker.updateTime(selectedClass.minValue / 60, selectedClass.minValue % 60);
				return startTimePicker;
			} else if (id == 2) {
				endTimePicker = new TimePickerDialog(this, endTimeListener, TimeUtils.getHours(selectedClass.maxValue), TimeUtils.getMinutes(selectedClass.maxValue), true);
				endTimePicker.updateTime(selectedClass.maxValue / 60, selectedClass.maxValue % 60);
				return endTimePicker;
			} else {
				return super.onCreateDialog(id);
			}
		} catch (NullPointerException n) {
			// No class selected, show no dialog
		}
		return null;
	}

	/**
	 * Managed pickers are reused, so each opening starts from the times of the selected class.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 1) {
			startTimePicker.updateTime(selectedClass.minValue / 60, selectedClass.minValue % 60);
		} else if (id == 2) {
			endTimePicker.updateTime(selectedClass.maxValue / 60, selectedClass.maxValue % 60);
		}
	}
	
	/**
	 * Create option menu.
	 * @param menu  main menu
	 * @return menu shown in toolbar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_schedule_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handle option menu clicks.
	 * @param m  menu clicked on
	 * @return result of the superclass
	 */
	@SuppressLint("ShowToast")
	@Override
	public boolean onOptionsItemSelected(MenuItem m) {
		if (m.getItemId() == R.id.edit_schedule_roomsettings) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.optionbutton_roomsettings);
			builder.setItems(R.array.roomsettings, new EditRoomSettingListener(this));
			dialog = builder.create();
			dialog.show();
		} else if (m.getItemId() == R.id.edit_schedule_delete_all) {
			dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.edit_schedule_delete_all_sure))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.yes), new ResetScheduleListener(this))
			.setNegativeButton(getString(R.string.no), null)
			.show();
		} else if (m.getItemId() == R.id.help) {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("layout", R.layout.help_edit_schedule);
			startActivity(intent);
		} else {
			finish();
		}
		
		return super.onOptionsItemSelected(m);
	}

	/**
	 * Saves the changes and dismisses an open dialog.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// Changes are saved before any dialog is dismissed. Pausing is where edits reach the
		// store.
		controller.saveChanges();
		
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
	}

	/**
	 * This method implements OnClickListener to catch input from clicked schedule items.
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		((ClassItemView) view).applyDimTheme();
		// The dim theme is drawn immediately, and the runnable gets the same view 3 ms later.
		view.invalidate();
		new Handler().postDelayed(new ViewRefreshRunnable(this, view), 3);
		// A short tap opens the same context menu as a long press.
		openContextMenu(view);
	}
	
	/**
	 * Gets the result from an activity called through startActivityForResult().
	 * @param requestCode  handed over to the activity
	 * @param resultCode  result code from the activity
	 * @param data  return intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String fullName = data.getStringExtra("fullName");
			String code = data.getStringExtra("code");
			String room = data.getStringExtra("room");
			int start = data.getIntExtra("startTime", 0);
			int end = data.getIntExtra("endTime", 0);
			// When extras are missing, day defaults to 1 and color to 0.
			int dayID = data.getIntExtra("day", 1);
			int color = data.getIntExtra("color", 0);
			Course entry = new Course(fullName, code, room, "", start, end, dayID, color);
			if (requestCode == 10) {
				// For request code 10, resetEntry(null) runs before the new entry is added.
				controller.resetEntry(null);
			}
			// The entry is added only when both name and code came back.
			if ((fullName != null) && (code != null)) {
				controller.addEntry(entry);
			}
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
