/*
 * Shows the timetable in a ScheduleView that is rebuilt on every resume, and lets the user start
 * homework or reminder input for a lesson through a context menu. onCreateContextMenu stores the
 * long-pressed Course in selectedLesson, and onContextItemSelected reads it back. nextOccurrence
 * turns that lesson's weekday slot and start minute into the date handed to the input screen. A
 * launch whose intent carries requestCode 2 sets fromWidget, so Back and the fallback menu branch
 * lead to MainActivity. onCreate sends the user to PasswordInputActivity when
 * PasswordInputActivity.isNoPassword rejects the stored app_password value.
 */
package de.solneria.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleActivity extends com.a.a.a.a {
	static final String TAG = ScheduleActivity.class.getSimpleName();
	/** Die Stundenplanansicht */
	ScheduleView scheduleView;
	/** Gewähltes Fach beim Kontextmenu */
	private Course selectedLesson;
	/** Diese Activity wurde gestartet, weil der Widget angeklickt wurde, und nicht per Menu */
	private boolean fromWidget;

	@Override
	public void onBackPressed() {
		// From the widget, Back opens MainActivity and closes this screen; any other launch uses
		// the default Back handling.
		if(fromWidget) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Both branches send the same extras to their input screen. "time" is the lesson start in
		// minutes since midnight, and the date is the one computed by nextOccurrence.
		case R.id.add_homework:
			Intent intent1 = new Intent(this, HomeworkInputActivity.class);
			intent1.putExtra("requestCode", 50);
			intent1.putExtra("note", "");
			// selectedLesson is only set in onCreateContextMenu, so these items depend on the menu
			// having been opened on a lesson view.
			intent1.putExtra("classCode", selectedLesson.key);
			intent1.putExtra("classFullName", selectedLesson.title);
			intent1.putExtra("time", selectedLesson.minValue);
			Calendar nextOccurrence = nextOccurrence(selectedLesson);
			intent1.putExtra("day", nextOccurrence.get(Calendar.DAY_OF_MONTH));
			// Calendar.MONTH is zero-based, so January is sent as 0.
			intent1.putExtra("month", nextOccurrence.get(Calendar.MONTH));
			intent1.putExtra("year", nextOccurrence.get(Calendar.YEAR));
			intent1.putExtra("color", selectedLesson.color);
			intent1.putExtra("addedFromSchedule", true);
			startActivity(intent1);
			return true;
		case R.id.add_reminder:
			Intent intent2 = new Intent(this, ReminderInputActivity.class);
			intent2.putExtra("requestCode", 50);
			intent2.putExtra("note", "");
			intent2.putExtra("classCode", selectedLesson.key);
			intent2.putExtra("classFullName", selectedLesson.title);
			intent2.putExtra("time", selectedLesson.minValue);
			// The date is computed again for this branch, so it reflects the current time when the
			// item is picked.
			Calendar nextOccurrence2 = nextOccurrence(selectedLesson);
			intent2.putExtra("day", nextOccurrence2.get(Calendar.DAY_OF_MONTH));
			intent2.putExtra("month", nextOccurrence2.get(Calendar.MONTH));
			intent2.putExtra("year", nextOccurrence2.get(Calendar.YEAR));
			intent2.putExtra("color", selectedLesson.color);
			intent2.putExtra("addedFromSchedule", true);
			startActivity(intent2);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gestartet aus dem Widget?
		if(getIntent().getIntExtra("requestCode", -1) == 2) {
			fromWidget = true;
		} else {
			fromWidget = false;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String pwd = prefs.getString("app_password", "");
		// The password check runs on every creation, so a password set in the settings also guards
		// this screen.
		if(!PasswordInputActivity.isNoPassword(pwd)) {
			startActivity(new Intent(this, PasswordInputActivity.class));
			finish();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// ContextMenu für einen Stundenplaneintrag
		selectedLesson = (Course) v.getTag(2131165194);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.activity_schedule_context, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.schedule, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.edit_schedule)
			startActivity(new Intent(this, EditScheduleActivity.class));
		else if(item.getItemId() == R.id.share_schedule_text) {
			// Teilen, Text (mit kleiner Verzögerung)
			new Handler().postDelayed(new ShareScheduleTextRunnable(this), 200);
		} else if(item.getItemId() == R.id.postpone_excused) {
			startActivity(new Intent(this, ExcuseReminderActivity.class));
		} else if(item.getItemId() == R.id.share_schedule_screenshot) {
			// Teilen, Bild
			ProgressDialog pd = ProgressDialog.show(this, getString(R.string.please_wait),
					getString(R.string.share_image_progress_message), true, true);
			// The progress dialog is cancelable and is handed to the runnable, which runs 200 ms
			// later on the main thread.
			new Handler().postDelayed(new ShareScheduleScreenshotRunnable(this, pd), 200);
		} else if(item.getItemId() == R.id.show_help) {
			// Hilfedialog öffnen
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("layout", R.layout.activity_help_schedule);
			startActivity(intent);
		} else {
			// Any item id not handled above closes the screen; when the screen was opened from the
			// widget, MainActivity is started first.
			if(fromWidget)
				startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh ScheduleView is built on each resume, so the stored timetable is re-read
		// whenever the screen returns to the foreground.
		scheduleView = new ScheduleView(this, false, false);
		try {
			scheduleView.reload(R.layout.fragment_schedule);
		} catch (InputFormatException e) {
			// An unreadable timetable only produces a short toast; the activity stays open.
			Toast.makeText(this, getString(R.string.schedule_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The call in onStart and the one in onStop both run only when AnalyticsConsent.isGiven
		// returns true.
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

	/** Gibt den Zeitpunkt der nächsten Stunde im übergebenen Eintrag zurück
	 * 
	 * @param item  Der Stundenplaneintrag
	 * @return      Ein Calendar-Objekt, das den Zeitpunkt repräsentiert
	 * 				(heute zur Anfangszeit der Stunde, sonst der Tag des nächsten Vorkommens) */
	private static Calendar nextOccurrence(Course item) {
		// If the lesson's weekday is today and its start is now or later, today at the start time
		// is returned. Otherwise the date moves forward to the next such weekday. Examples: today
		// Tuesday (3), lesson Thursday (5) gives +2. Today Friday (6), lesson Monday (2) gives
		// 7-(6-2)=+3. A lesson today that has already started gives +7. On these shifted dates the
		// clock fields keep the current time, not the lesson start.
		GregorianCalendar currentTime = new GregorianCalendar();
		int today = currentTime.get(Calendar.DAY_OF_WEEK);
		int lessonDay = Course.slotToDayOfWeek(item.slot);
		GregorianCalendar date;
		if(today == lessonDay) {
			date = new GregorianCalendar();
			// minValue is minutes since midnight; for example, 490 gives 8:10.
			date.set(Calendar.HOUR_OF_DAY, item.minValue / 60);
			date.set(Calendar.MINUTE, item.minValue % 60);
			// A start equal to now still counts as upcoming, since only strictly earlier times are
			// rejected.
			if(!date.before(currentTime))
				return date;
			// Stunde ist heute schon vorbei, nächste Woche verwenden
			date = currentTime;
		} else
			date = currentTime;
		// Tage bis nächstes Vorkommen ermitteln
		int daysAdd = 0;
		if(today < lessonDay)
			daysAdd = lessonDay - today;
		else // today >= lessonDay
			daysAdd = 7 - (today - lessonDay); // Erst in der nächsten Woche
		// Ermittele das nächste Datum
		date.add(GregorianCalendar.DAY_OF_WEEK, daysAdd);
		return date;
	}
}
