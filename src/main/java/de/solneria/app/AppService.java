/*
 * Background service that, on each start, sets a repeating two-minute wake-up alarm, reloads
 * homework, schedule and reminders from a ScheduleStore, and posts notifications. These cover
 * reminders due since the previous run, homework due tomorrow at a chosen hour, and today's
 * homework before school or in a long break. It also switches the ringer during lessons and
 * restores it afterwards, keeping its run state in default shared preferences. All of this runs
 * only when PasswordInputActivity.isNoPassword returns true for the stored app_password.
 */
package de.solneria.app;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class AppService extends Service {

	ScheduleStore store;
	ServerClient serverClient;

	private static final String ACTION_REFRESH_ALARM = "de.solneria.app.service.ACTION_REFRESH_ALARM";
	private static final String TAG = AppService.class.getSimpleName();
	private NotificationManager notificationManager;
	private AlarmManager alarmManager;
	private PendingIntent refreshIntent;
	private SharedPreferences prefs;

	/**
	 * Needs prefs and store loaded. The day of month is committed before posting, so within the
	 * alarm_time hour only the first run of a day notifies: with "20", a run at 20:01 posts and
	 * one at 20:03 sees the stored day and stops.
	 */
	private void alertHomeworkDayAhead() {
		GregorianCalendar dayAhead = new GregorianCalendar();
		GregorianCalendar today = (GregorianCalendar) dayAhead.clone();
		// add rolls month and year over, so on 31 December the match is against 1 January of the
		// next year.
		dayAhead.add(Calendar.DAY_OF_MONTH, 1);
		int alertHour = Integer.parseInt(this.prefs
				.getString("alarm_time", "20"));

		if (this.prefs.getBoolean("alarm_day_ahead", true)) {
			boolean shownForDay = this.prefs.getInt(
					"last_homework_alert_day", -1) == today
					.get(Calendar.DAY_OF_MONTH);
			boolean isAlertHour = today.get(Calendar.HOUR_OF_DAY) == alertHour;

			if ((isAlertHour) && (!shownForDay)) {
				SharedPreferences.Editor ed = this.prefs.edit();
				ed.putInt("last_homework_alert_day",
						today.get(Calendar.DAY_OF_MONTH));
				ed.commit();
				for (int i = 0; i < this.store.homeworkList.size(); i++) {
					Reminder r = (Reminder) this.store.homeworkList.get(i);
					if ((!r.notified) && (r.day == dayAhead.get(Calendar.DAY_OF_MONTH))
							&& (r.month == dayAhead.get(Calendar.MONTH))
							&& (r.year == dayAhead.get(Calendar.YEAR))) {
						// Id is 100 plus the list index; posting again with the same id replaces
						// the shown notification.
						postNotification(r, 100 + i, false,
								R.drawable.ic_reminder);
					}
				}
			}
		}
	}

	/**
	 * Builds an auto-cancelling notification from the reminder's note and description; tapping
	 * opens ReminderActivity when openReminders is set, otherwise HomeworkActivity. The vibration
	 * pattern alternates off and on periods in milliseconds.
	 */
	private void postNotification(Reminder r, int id, boolean openReminders,
			int smallIcon) {
		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_reminder);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this,
						openReminders ? ReminderActivity.class
								: HomeworkActivity.class), 0);

		android.app.Notification notification = new android.support.v4.app.NotificationCompat.Builder(this).setContentTitle(r.getNote())
				.setContentText(r.description).setSmallIcon(R.drawable.ic_reminder)
				.setLargeIcon(largeIcon).setAutoCancel(true).setContentIntent(contentIntent)
				.setVibrate(new long[] { 0L, 300L, 200L, 300L, 200L }).build();

		this.notificationManager.notify(id, notification);
	}

	/**
	 * Times are minutes since midnight, compared with each Course's minValue and maxValue; the
	 * first list entry is taken as the first lesson and neighbours as consecutive lessons. The key
	 * of the last window notified is stored so each window fires once, and -1 is stored when no
	 * window applies.
	 */
	private void notifyLastMinute() {
		GregorianCalendar gc = new GregorianCalendar();
		int breakDuration = Integer.parseInt(this.prefs.getString(
				"min_break_duration", "15"));
		if (this.prefs.getBoolean("last_minute_reminder", true)) {
			int lastRemindedMinute = this.prefs.getInt(
					"last_last_minute_reminded", -1);
			int breakStarts = -1;
			ArrayList e = this.store.schedule
					.getLessonsOfDay(Course.dayOfWeekToSlot(gc.get(Calendar.DAY_OF_WEEK)));

			if ((e != null) && (e.size() > 0)) {
				int firstEntryStarts = ((Course) e.get(0)).minValue;
				int now = gc.get(Calendar.HOUR_OF_DAY) * 60 + gc.get(Calendar.MINUTE);
				int pref = Integer.parseInt(this.prefs.getString(
						"pre_school_reminder", "20"));
				// With the first lesson at 480 (8:00) and pre_school_reminder 20, now from 459 to
				// 479 qualifies and the window is keyed 460.
				if ((now > firstEntryStarts - pref - 2L)
						&& (now < firstEntryStarts)) {
					breakStarts = firstEntryStarts - pref;
					if (lastRemindedMinute == breakStarts) {
						// Returning here also skips the write below.
						return;
					}

					for (int i = 0; i < this.store.homeworkList.size(); i++) {
						Reminder r = (Reminder) this.store.homeworkList.get(i);
						if ((!r.notified) && (r.day == gc.get(Calendar.DAY_OF_MONTH))
								&& (r.month == gc.get(Calendar.MONTH))
								&& (r.year == gc.get(Calendar.YEAR))) {
							postNotification(r, 200 + i, false,
									R.drawable.ic_reminder);
						}
					}
				} else {
					int minBreak = Integer.parseInt(this.prefs.getString(
							"min_break_duration", "15"));
					// Takes the first gap of at least min_break_duration that now lies in, matched
					// two minutes early: lessons ending 585 and starting 605 give a 20-minute gap,
					// matched from 583 to 604.
					for (int i = 0; i < e.size() - 1; i++) {
						int breakStart = ((Course) e.get(i)).maxValue;
						int breakEnd = ((Course) e.get(i + 1)).minValue;

						if ((breakEnd - breakStart >= minBreak)
								&& (now >= breakStart - 2L)
								&& (now < breakEnd)) {
							breakStarts = ((Course) e.get(i)).maxValue;
							break;
						}
					}
					if ((breakStarts != -1)
							&& (breakStarts != lastRemindedMinute)) {
						for (int i = 0; i < this.store.homeworkList.size(); i++) {
							Reminder r = (Reminder) this.store.homeworkList
									.get(i);
							if ((!r.notified)
									&& (((r.minutes != -1) && (r.minutes >= breakStarts)) || (r.minutes == -1))
									&& (r.day == gc.get(Calendar.DAY_OF_MONTH))
									&& (r.month == gc.get(Calendar.MONTH))
									&& (r.year == gc.get(Calendar.YEAR))) {
								postNotification(r, 200 + i, false,
										R.drawable.ic_reminder);
							}
						}
					}
				}
			}
			SharedPreferences.Editor ed = this.prefs.edit();
			ed.putInt("last_last_minute_reminded", breakStarts);
			ed.commit();
		}
	}

	/**
	 * Unless ringer_mode is "10", looks for a lesson covering the time two minutes ahead, so at
	 * 7:58 a lesson starting at 480 already counts. last_set_time serves as a flag, with -1
	 * meaning the ringer is untouched.
	 */
	private void updateRingerMode() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int mode = Integer.parseInt(this.prefs
				.getString("ringer_mode", "10"));

		if (mode != 10) {
			GregorianCalendar gc = new GregorianCalendar();
			int sinceThisDaysStart = gc.get(Calendar.HOUR_OF_DAY) * 60 + gc.get(Calendar.MINUTE);
			int lessonStart = -1;

			if (this.store.schedule != null) {
				ArrayList e = this.store.schedule
						.getLessonsOfDay(Course.dayOfWeekToSlot(gc.get(Calendar.DAY_OF_WEEK)));
				if (e != null) {
					Iterator iterator = e.iterator();
					while (iterator.hasNext()) {
						Course entry = (Course) iterator.next();
						if ((entry.minValue <= sinceThisDaysStart + 2L)
								&& (entry.maxValue >= sinceThisDaysStart + 2L)) {
							lessonStart = entry.minValue;
							break;
						}
					}
				}
			}
			int lastSetTime = this.prefs.getInt("last_set_time", -1);
			int lastRingerMode = -1;
			if (lastSetTime != -1) {
				lastRingerMode = this.prefs.getInt("mode_before", -1);
			}

			// The current mode is committed to mode_before before it is changed. Between
			// back-to-back lessons neither branch runs, so the chosen mode stays until no lesson
			// matches.
			if ((lastSetTime == -1) && (lessonStart != -1)) {
				SharedPreferences.Editor ed = this.prefs.edit();
				ed.putInt("last_set_time", lessonStart);
				ed.putInt("mode_before", am.getRingerMode());
				ed.commit();
				am.setRingerMode(mode);
			} else if ((lastSetTime != -1) && (lessonStart == -1)) {
				am.setRingerMode(lastRingerMode);
				SharedPreferences.Editor ed = this.prefs.edit();
				ed.putInt("last_set_time", -1);
				ed.commit();
			}
		}
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		this.notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		this.alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
		// Same action, request code and flags each time, so each setRepeating call replaces the
		// earlier alarm instead of adding one.
		this.refreshIntent = PendingIntent.getBroadcast(this, 0, new Intent(
				ACTION_REFRESH_ALARM), 0);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (PasswordInputActivity.isNoPassword(defaultPrefs.getString("app_password",
				""))) {
			// Two minutes, used as the alarm period and as the width of the reminder window.
			long interval = 120000L;
			long trigger = SystemClock.elapsedRealtime() + interval;

			this.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger, interval,
					this.refreshIntent);

			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
			this.store = new ScheduleStore(this);
			this.serverClient = new ServerClient(this);
			try {
				this.store.loadHomework();
				this.store.loadSchedule();
				this.store.loadReminders();

				// The window runs from the minute stored by the previous run up to, but excluding,
				// now plus two minutes. A run at 10:00:30 covers up to 10:02, the next at 10:02:30
				// covers 10:02 to 10:04. With nothing stored the start is the epoch, so every
				// earlier reminder fires.
				long nowMillis = System.currentTimeMillis();
				long thenMillis = nowMillis + interval;

				GregorianCalendar thenCal = new GregorianCalendar();
				thenCal.setTimeInMillis(thenMillis);
				thenCal.clear(Calendar.MILLISECOND);
				thenCal.clear(Calendar.SECOND);

				long lastMillis = this.prefs.getLong("refresh_alerts_last_called",
						0L);

				GregorianCalendar lastCal = new GregorianCalendar();
				lastCal.setTimeInMillis(lastMillis);
				lastCal.clear(Calendar.MILLISECOND);
				lastCal.clear(Calendar.SECOND);

				SharedPreferences.Editor ed = this.prefs.edit();
				ed.putLong("refresh_alerts_last_called", thenMillis);
				ed.commit();

				SimpleDateFormat fmt = new SimpleDateFormat(
						"EEE, d MMM yyyy HH:mm:ss");

				ArrayList reminders = this.store.reminderList;

				for (int i = 0; i < reminders.size(); i++) {
					Reminder r = (Reminder) reminders.get(i);
					// Starts from the current time, then takes the reminder's date and minute.
					GregorianCalendar remindCal = new GregorianCalendar();
					remindCal.set(Calendar.HOUR_OF_DAY, r.minutes / 60);
					remindCal.set(Calendar.MINUTE, r.minutes % 60);
					remindCal.set(Calendar.DAY_OF_MONTH, r.day);
					remindCal.set(Calendar.MONTH, r.month);
					remindCal.set(Calendar.YEAR, r.year);
					remindCal.clear(Calendar.MILLISECOND);
					remindCal.clear(Calendar.SECOND);

					if (((remindCal.after(lastCal)) || (remindCal.compareTo(lastCal) == 0))
							&& (remindCal.before(thenCal))) {
						postNotification(r, i, true,
								R.drawable.ic_reminder);
					}

				}
				alertHomeworkDayAhead();
				notifyLastMinute();

				updateRingerMode();
			} catch (InputFormatException e) {
				// Stored data could not be read; skip the alerts this round.
			}

			// Outside the try, so this runs even when loading failed.
			ArrayList list = this.store.loadNewspaper();
			if (list.size() > 0) {
				new SendQueuedNewspaperTask(this).execute(new ArrayList[] { list });
			}
		}
		// The repeating alarm restarts the service, not the system.
		return START_NOT_STICKY;
	}
}
