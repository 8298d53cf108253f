/*
 * Enters one timetable period: a course from the stored class list, a room, start and end times, a
 * period number and a weekday from Monday to Friday. The "requestCode" extra picks the mode. With
 * 10, the screen edits a prefilled entry and returns its values as the activity result. Otherwise
 * it saves the entry to ScheduleStore. The overridden finish validates before closing. The
 * plus-one item saves the entry and opens a fresh screen for the next period.
 */
package de.solneria.app;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class PeriodInputActivity extends com.a.a.a.a {

	private static final String tag = PeriodInputActivity.class.getSimpleName();

	private Spinner courseSpinner;
	ClassItemAdapter courseAdapter;
	private Button startTimeButton;
	private Button endTimeButton;
	private Spinner periodSpinner;
	RadioGroup dayGroup;

	/**
	 * Both pickers are created on first use in onCreateDialog, so they stay null until shown.
	 * populateFields checks for null before updating them.
	 */
	private TimePickerDialog startTimePicker;
	private TimePickerDialog endTimePicker;

	EditText roomField;

	private ScheduleStore store;

	/**
	 * period is 1-based and day runs from 1 for Monday to 5 for Friday. The times use the int
	 * format that TimeUtils formats and splits into hours and minutes.
	 */
	int period;
	int startTime;
	int endTime;
	int day;

	/**
	 * if activity started from here false, else true
	 */
	boolean prefilled;

	/**
	 * Read from the "requestCode" extra and -1 when it is absent. Only 10 switches to the
	 * result-returning mode.
	 */
	private int requestCode;

	private TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(this);
	private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);

	/**
	 * A day or period of -1 leaves that widget unchanged. Times are applied only when neither is
	 * -1.
	 */
	final void populateFields(int startTime, int endTime, int period, int day) {
		/* set corresponding radio button */
		if (day != -1) {
			switch (day) {
			case 1:
				dayGroup.check(R.id.radioDayMon);
				break;
			case 2:
				dayGroup.check(R.id.radioDayTue);
				break;
			case 3:
				dayGroup.check(R.id.radioDayWed);
				break;
			case 4:
				dayGroup.check(R.id.radioDayThu);
				break;
			case 5:
				dayGroup.check(R.id.radioDayFri);
				break;
			}
		}

		if (period != -1) {
			// The spinner is 0-based, so period 3 selects index 2.
			periodSpinner.setSelection(period - 1);
		}

		if (startTime != -1 && endTime != -1) {
			startTimeButton.setText(TimeUtils.formatTime(startTime));
			endTimeButton.setText(TimeUtils.formatTime(endTime));

			if (startTimePicker != null) {
				startTimePicker.updateTime(TimeUtils.getHours(startTime),
						TimeUtils.getMinutes(startTime));
			}
			if (endTimePicker != null) {
				endTimePicker.updateTime(TimeUtils.getHours(endTime),
						TimeUtils.getMinutes(endTime));
			}
		}
	}

	/**
	 * Updates times and period while leaving the day selection untouched.
	 */
	static void populateTimes(PeriodInputActivity activity, int startTime, int endTime, int period, int day) {
		activity.populateFields(startTime, endTime, period, -1);
	}

	static void clearPrefilled(PeriodInputActivity activity, boolean prefilled) {
		activity.prefilled = false;
	}

	private boolean validateInput() {

		// The checks run in order. The first one that fails shows its toast, and the method
		// returns false.
		if (courseSpinner.getSelectedItemId() == Spinner.INVALID_ROW_ID) {
			Toast.makeText(this, getString(R.string.error_course_missing),
					Toast.LENGTH_LONG).show();
		} else if (roomField.getText().toString() != null
				&& roomField.getText().toString().contains(";")) {
			Toast.makeText(this, getString(R.string.error_room), Toast.LENGTH_SHORT)
					.show();
		}

		else if (this.startTime >= this.endTime) {
			Toast.makeText(this, getString(R.string.error_times_illogical),
					Toast.LENGTH_LONG).show();
		} else {

			return true;
		}

		return false;
	}

	/**
	 * Save entry according to the currently set field values to the data store.
	 */
	private void saveEntry() {

		// The spinner adapter is built on store.classList, so the selected position indexes the
		// same list. The stored Course object is changed in place before it is saved.
		Course course = store.classList.get(courseSpinner
				.getSelectedItemPosition());
		course.room = roomField.getText().toString();
		course.teacher = "";
		course.minValue = startTime;
		course.maxValue = endTime;
		course.slot = day;

		store.saveScheduleEntry(course);
	}

	@Override
	public void finish() {
		// Invalid input shows a toast and keeps the screen open, because the inherited finish is
		// reached only after validation passes.
		if (validateInput()) {
			// The result mode fills the same course fields but sends them back as extras instead
			// of saving. The Course object in classList is still changed in memory.
			if (this.requestCode == 10) {
				Intent result = new Intent();
				Course course = store.classList.get(courseSpinner
						.getSelectedItemPosition());
				course.room = roomField.getText().toString();
				course.teacher = "";
				course.minValue = startTime;
				course.maxValue = endTime;
				course.slot = day;

				result.putExtra("fullName", course.title);
				result.putExtra("code", course.key);
				result.putExtra("room", course.room);
				result.putExtra("startTime", course.minValue);
				result.putExtra("endTime", course.maxValue);
				result.putExtra("day", course.slot);
				result.putExtra("color", course.color);
				setResult(RESULT_OK, result);
				Toast.makeText(this, getString(R.string.info_extract_saved), Toast.LENGTH_SHORT)
						.show();
			} else {
				saveEntry();
			}
			super.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_input);
		store = new ScheduleStore(getBaseContext());

		try {
			store.loadClasses();
		} catch (InputFormatException e) {
			Toast.makeText(this, getString(R.string.info_stored_data_corrupted),
					Toast.LENGTH_SHORT).show();
		}

		this.courseSpinner = (Spinner) this.findViewById(R.id.spinnerCourse);
		this.courseAdapter = new ClassItemAdapter(this,
				R.layout.item_spinnerentry, store.classList);

		this.courseSpinner.setAdapter(courseAdapter);
		this.courseSpinner.setPrompt(getString(R.string.course_input_name));
		this.startTimeButton = (Button) this.findViewById(R.id.btnStartTime);
		this.endTimeButton = (Button) this.findViewById(R.id.btnEndTime);
		this.periodSpinner = (Spinner) this.findViewById(R.id.spinnerPeriod);
		this.dayGroup = (RadioGroup) this.findViewById(R.id.radioDays);
		this.roomField = (EditText) this.findViewById(R.id.etRoom);

		this.startTimeButton.setOnClickListener(new ShowTimeDialogListener(this));
		this.endTimeButton.setOnClickListener(new ShowSecondDialogClickListener(this));
		this.periodSpinner.setOnItemSelectedListener(new PeriodSelectedListener(this));
		this.courseSpinner.setOnItemSelectedListener(new PeriodCourseSelectedListener(this));

		String[] timeStrings = this.getResources().getStringArray(R.array.periods);
		StyledArrayAdapter adapter = new StyledArrayAdapter(this, this,
				R.layout.item_period_entry, timeStrings);
		this.periodSpinner.setAdapter(adapter);

		this.dayGroup.setOnCheckedChangeListener(new PeriodRadioListener(this));

		Intent intent = this.getIntent();
		this.requestCode = intent.getIntExtra("requestCode", -1);

		// In the prefilled mode, the course is selected by matching its key. If no key matches,
		// the spinner keeps its default selection. Missing times default to 0.
		if (this.requestCode == 10) {
			this.setTitle(R.string.title_activity_extract_input);
			String fullName = intent.getStringExtra("fullName");
			String key = intent.getStringExtra("code");

			ArrayList entries = store.classList;
			for (int i = 0; i < entries.size(); i++) {
				if (((Course) entries.get(i)).key.equals(key)) {
					this.courseSpinner.setSelection(i);
					break;
				}
			}

			this.roomField.setText(intent.getStringExtra("room"));

			period = intent.getIntExtra("period", -1);
			int start = intent.getIntExtra("startTime", 0);
			int end = intent.getIntExtra("endTime", 0);
			day = intent.getIntExtra("day", -1);
			startTime = start;
			endTime = end;
			prefilled = true;
		} else {
			// A missing day becomes Monday, and a missing period becomes 1. A period of 7 or more
			// wraps to 1 on the next day, unless the day is already 5. For example, period 7 on
			// day 2 becomes period 1 on day 3, while on day 5 it stays period 1 on day 5.
			day = intent.getIntExtra("day", -1);

			
			if (day == -1) {
				day = 1;
			}

			period = intent.getIntExtra("period", -1);
			
			/* Input limit */
			if (period == -1) {
				period = 1;
			} else if(period >= 7) {
				period = 1;
				if(day < 5) {
					day++;
				}
			}
			// The time tables are 0-based, so period 1 reads index 0.
			startTime = TimeUtils.startTimes[period - 1];
			endTime = TimeUtils.endTimes[period - 1];

		}

		populateFields(startTime, endTime, period, day);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Id 1 builds the start picker and id 2 the end picker, both in 24-hour mode and preset
		// from the current times. The fields keep them so populateFields can update them later.
		if (id == 1) { // start time dialog
			startTimePicker = new TimePickerDialog(this, startTimeListener,
					TimeUtils.getHours(startTime),
					TimeUtils.getMinutes(startTime), true);
			dialog = startTimePicker;
		} else if (id == 2) { // end time dialog
			endTimePicker = new TimePickerDialog(this, endTimeListener,
					TimeUtils.getHours(endTime),
					TimeUtils.getMinutes(endTime), true);
			dialog = endTimePicker;
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();

		// The menu depends on the mode: request code 10 gets the extract menu, and every other
		// code gets the period menu.
		if (this.requestCode != 10)
			inflater.inflate(R.menu.activity_period_input, menu);
		else
			inflater.inflate(R.menu.activity_extract_input, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The next screen gets period + 1 and the same day. onCreate then wraps period 7 to the
		// next day.
		if (item.getItemId() == R.id.action_plusone) {
			if (validateInput()) {
				saveEntry();

				Intent i = new Intent(this, PeriodInputActivity.class);
				i.putExtra("period", this.period + 1);
				i.putExtra("day", this.day);
				this.startActivity(i);
				// Calls the inherited finish directly, because the overridden finish would
				// validate and save the entry a second time.
				PeriodInputActivity.super.finish();
			}
		} else if (item.getItemId() == R.id.action_cancel) {
			// Cancel skips validation and saving by calling the inherited finish. The toast text
			// depends on the mode.
			super.finish();
			if (this.requestCode == 10) {
				Toast.makeText(this, getString(R.string.toast_extract_cancelled),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.toast_course_cancelled),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other item goes through the overridden finish, which validates and then saves or
			// returns the entry.
			finish();
		}
		return super.onOptionsItemSelected(item);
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
