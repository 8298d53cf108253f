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
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	static void setClock(int dayOfWeek, int minute) {
		long now = System.currentTimeMillis(), day = 86400000L;
		long monday = now / day - Math.floorMod(now / day - 4, 7);
		long target = (monday + (dayOfWeek + 5) % 7) * day + minute * 60000L;
		TimeZone.setDefault(new SimpleTimeZone((int) (target - now), "test"));
	}

	void write(String name, String text) throws Exception {
		FileOutputStream out = app.openFileOutput(name, 0);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	AppService service() throws Exception {
		AppService s = Robolectric.buildService(AppService.class).create().get();
		Field prefs = AppService.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(s, PreferenceManager.getDefaultSharedPreferences(s));
		s.store = new ScheduleStore(s);
		s.store.loadHomework();
		s.store.loadSchedule();
		return s;
	}

	void call(AppService s, String name) throws Exception {
		Method m = AppService.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(s);
	}

	String homework(String note, String cls, int minutes, Calendar day) {
		return note + ";" + cls + ";" + cls + "fach;" + minutes + ";" + day.get(Calendar.DAY_OF_MONTH) + ";" + day.get(Calendar.MONTH) + ";" + day.get(Calendar.YEAR) + ";-1;false;false\r\n";
	}

	@Test
	public void exploreReceiver() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		System.out.println("service " + started);
		Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		System.out.println("alarms " + shadowOf(am).getScheduledAlarms().size());
	}

	@Test
	public void exploreService() throws Exception {
		setClock(Calendar.TUESDAY, 20 * 60 + 5);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Calendar today = Calendar.getInstance();
		write("homework.txt", "homework\r\n" + homework("Seite 12", "M", 540, tomorrow) + homework("Heute", "D", 470, today) + homework("Vokabeln", "E", 600, tomorrow));
		AppService s = service();
		call(s, "alertHomeworkDayAhead");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("n " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " " + shadowOf(n.contentIntent).getSavedIntent());
		System.out.println("ids " + shadowOf(nm).getNotification(100) + " " + shadowOf(nm).getNotification(102));
	}

	void dump(String tag) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println(tag + " n " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
		nm.cancelAll();
	}

	@Test
	public void exploreLastMinute() throws Exception {
		write("schedule.txt", "schedule\r\nMathe;M;B12;;480;525;2;-1\r\nDeutsch;D;A1;;530;575;2;-1\r\nEnglisch;E;;;595;640;2;-1\r\n");
		setClock(Calendar.TUESDAY, 7 * 60 + 45);
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		write("homework.txt", "homework\r\n" + homework("Seite 12", "M", 480, today) + homework("Aufsatz", "D", 530, today) + homework("Vokabeln", "E", 595, today)+ homework("Morgen", "E", 595, tomorrow));
		AppService s = service();
		call(s, "notifyLastMinute");
		dump("pre");
		call(s, "notifyLastMinute");
		dump("pre again");
		setClock(Calendar.TUESDAY, 9 * 60 + 34);
		call(s, "notifyLastMinute");
		dump("break");
		call(s, "notifyLastMinute");
		dump("break again");
		setClock(Calendar.TUESDAY, 12 * 60);
		call(s, "notifyLastMinute");
		dump("noon");
		System.out.println(PreferenceManager.getDefaultSharedPreferences(app).getInt("last_last_minute_reminded", -7));
	}

	@Test
	public void exploreRinger() throws Exception {
		write("schedule.txt", "schedule\r\nMathe;M;B12;;480;525;2;-1\r\nDeutsch;D;A1;;530;575;2;-1\r\n");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringer_mode", "1").commit();
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		System.out.println("ringer start " + am.getRingerMode());
		setClock(Calendar.TUESDAY, 8 * 60 + 10);
		AppService s = service();
		call(s, "updateRingerMode");
		System.out.println("ringer lesson " + am.getRingerMode());
		setClock(Calendar.TUESDAY, 9 * 60 + 28);
		call(s, "updateRingerMode");
		System.out.println("ringer short break " + am.getRingerMode());
		setClock(Calendar.TUESDAY, 10 * 60);
		call(s, "updateRingerMode");
		System.out.println("ringer after " + am.getRingerMode());
	}
}
