/*
 * Tests how AppService gets started and how its reminder steps behave. The private steps are
 * called by reflection on a service prepared as onStartCommand does after the access check.
 * WidgetTest.setClock fixes the weekday and time, and homework lines are dated relative to that
 * clock. posted() reads and then clears notifications, so each check sees only what the latest
 * step posted. The default time zone is saved and restored after each test.
 */
package de.solneria.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Background service AppService and its start; its steps are driven behind the access check. */
@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	void write(String name, String text) throws Exception {
		// Writes into the app's private files, where ScheduleStore reads them; getBytes() uses the
		// platform charset, which is enough for the ASCII text written here.
		FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(text.getBytes());
		out.close();
	}

	/** The service as onStartCommand prepares it after the access check. */
	AppService service() throws Exception {
		AppService s = Robolectric.buildService(AppService.class).create().get();
		// prefs is a private field, so it is set by reflection; homework and the schedule are
		// loaded because the steps read them from the store.
		Field prefs = AppService.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(s, PreferenceManager.getDefaultSharedPreferences(s));
		s.store = new ScheduleStore(s);
		s.store.loadHomework();
		s.store.loadSchedule();
		return s;
	}

	/**
	 * Calls a private step that takes no arguments, by its name.
	 */
	void call(AppService s, String step) throws Exception {
		Method m = AppService.class.getDeclaredMethod(step);
		m.setAccessible(true);
		m.invoke(s);
	}

	/** Titles and texts of the posted notifications, which are then cleared. */
	List<String> posted() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(notifications).getAllNotifications())
			texts.add(shadowOf(n).getContentTitle() + "/" + shadowOf(n).getContentText() + "/"
					+ shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
		notifications.cancelAll();
		return texts;
	}

	/**
	 * Fields are note, class, class + "-Fach", minutes, day, zero-based Calendar month, year, -1,
	 * false and the finished flag; for example dayOffset 1 gives tomorrow's date.
	 */
	String homework(String note, String cls, int minutes, int dayOffset, boolean finished) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, dayOffset);
		return note + ";" + cls + ";" + cls + "-Fach;" + minutes + ";" + day.get(Calendar.DAY_OF_MONTH) + ";"
				+ day.get(Calendar.MONTH) + ";" + day.get(Calendar.YEAR) + ";-1;false;" + finished + "\r\n";
	}

	/** Tuesday: 8:00-8:45, 8:50-9:35, break, 9:55-10:40. */
	void writeTuesday() throws Exception {
		// Start and end are minutes after midnight, so 530-575 is 8:50-9:35; the gap from 575 to
		// 595 is the 20-minute break.
		write("schedule.txt", "schedule\r\nMathe;M;B12;;480;525;2;-1\r\nDeutsch;D;A1;;530;575;2;-1\r\nEnglisch;E;;;595;640;2;-1\r\n");
	}

	@Test
	public void refreshBroadcastOfTheMainScreenAndBootStartTheServiceWhichWaitsForTheAccessCode() throws Exception {
		// Launching the main screen and the boot broadcast both start AppService.
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), started.getComponent().getClassName());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Without the access code the started service schedules no alarm and records no refresh
		// time.
		Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getLong("refresh_alerts_last_called", 0));

		// A recent refresh time stops the main screen from starting the service again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("refresh_alerts_last_called", System.currentTimeMillis()).commit();
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService()); // ran less than 4 minutes ago
	}

	@Test
	public void homeworkDueTomorrowIsNotifiedOnceAtTheSetHourAndRemindersOpenTheirList() throws Exception {
		// At 19:05 nothing is posted. At 20:05, the default hour 20, only the unfinished homework
		// due tomorrow is posted; finished work and work due today are skipped.
		WidgetTest.setClock(Calendar.TUESDAY, 19 * 60 + 5);
		write("homework.txt", "homework\r\n" + homework("Seite 12", "M", 540, 1, false) + homework("Heute", "D", 470, 0, false)
				+ homework("Fertig", "D", 470, 1, true) + homework("Vokabeln", "E", 600, 1, false));
		AppService s = service();
		call(s, "alertHomeworkDayAhead");
		assertEquals(0, posted().size());

		WidgetTest.setClock(Calendar.TUESDAY, 20 * 60 + 5);
		call(s, "alertHomeworkDayAhead");
		List<String> texts = posted();
		assertEquals(2, texts.size());
		assertTrue(texts.contains("Seite 12/M-Fach/.HomeworkActivity"));
		assertTrue(texts.contains("Vokabeln/E-Fach/.HomeworkActivity"));
		// A second run in the same hour posts nothing.
		call(s, "alertHomeworkDayAhead");
		assertEquals(0, posted().size());

		// Calling postNotification directly with these arguments gives an intent that opens
		// ReminderActivity instead.
		Method post = AppService.class.getDeclaredMethod("postNotification", Reminder.class, int.class, boolean.class, int.class);
		post.setAccessible(true);
		post.invoke(s, s.store.homeworkList.get(0), 0, true, R.drawable.ic_reminder);
		assertTrue(posted().get(0).endsWith("/.ReminderActivity"));
	}

	@Test
	public void lastMinuteHomeworkBeforeSchoolAndInLongBreaksOncePerWindow() throws Exception {
		writeTuesday();
		WidgetTest.setClock(Calendar.TUESDAY, 7 * 60 + 45);
		write("homework.txt", "homework\r\n" + homework("Seite 12", "M", 480, 0, false) + homework("Aufsatz", "D", 530, 0, false)
				+ homework("Vokabeln", "E", 595, 0, false) + homework("Morgen", "E", 595, 1, false));
		AppService s = service();
		// At 7:45, before school, the three entries due in today's lessons are posted and
		// tomorrow's is not; a repeat in the same window posts nothing.
		call(s, "notifyLastMinute");
		assertEquals(3, posted().size());
		call(s, "notifyLastMinute");
		assertEquals(0, posted().size());

		WidgetTest.setClock(Calendar.TUESDAY, 8 * 60 + 46); // 5-minute gap: no break
		call(s, "notifyLastMinute");
		assertEquals(0, posted().size());
		// At 9:34, just before the 20-minute break, only the homework for the lesson after the
		// break is posted, and only once.
		WidgetTest.setClock(Calendar.TUESDAY, 9 * 60 + 34);
		call(s, "notifyLastMinute");
		assertEquals("[Vokabeln/E-Fach/.HomeworkActivity]", posted().toString());
		call(s, "notifyLastMinute");
		assertEquals(0, posted().size());

		// At noon, after the last lesson, nothing is posted and the stored window marker is reset
		// to -1.
		WidgetTest.setClock(Calendar.TUESDAY, 12 * 60);
		call(s, "notifyLastMinute");
		assertEquals(0, posted().size());
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_last_minute_reminded", 0));
	}

	@Test
	public void ringerModeSwitchesDuringLessonsAndBackOnlyWhenSet() throws Exception {
		writeTuesday();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		WidgetTest.setClock(Calendar.TUESDAY, 8 * 60 + 10);
		AppService s = service();
		call(s, "updateRingerMode");
		// With ringer_mode "1" the phone switches to vibrate at 8:10 and stays so at 9:28, inside
		// the second lesson.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode()); // "10": off

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringer_mode", "1").commit();
		call(s, "updateRingerMode");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		WidgetTest.setClock(Calendar.TUESDAY, 9 * 60 + 28);
		call(s, "updateRingerMode");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		// At 9:40, during the break, the ringer returns to normal.
		WidgetTest.setClock(Calendar.TUESDAY, 9 * 60 + 40);
		call(s, "updateRingerMode");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
