/*
 * Robolectric tests of the schedule widget and of the app's file content provider. Helpers write
 * the app's private files (schedule.txt, the plans vplan1.csv and vplan2.csv, classes.txt) and
 * shift the default time zone so the clock reads a chosen weekday and minute. Tests then create a
 * widget through ShadowAppWidgetManager, deliver update broadcasts and read each row's TextViews
 * by resource name. Files must be written before a widget is created or updated, because each
 * update reads them again. restoreClock undoes setClock after every test.
 */
package de.solneria.app;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * ARGB values compared with getCurrentTextColor: GREEN marks substituted lessons on the home
	 * screen, LIGHT_GREEN on the lock screen, and BLACK marks lessons without a substitution.
	 */
	static final int GREEN = 0xFF008000, LIGHT_GREEN = 0xFF66FF66, BLACK = 0xFF000000;
	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Captured when the test instance is built, so restoreClock can undo any setClock.
	 */
	TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	/** Lets the device clock (the default time zone) read the given weekday of this week at the given minute. */
	static void setClock(int dayOfWeek, int minute) {
		long now = System.currentTimeMillis(), day = 86400000L;
		// now / day counts days since the epoch in UTC; day 4 was a Monday, so floorMod(d - 4, 7)
		// is the number of days since the last Monday.
		long monday = now / day - Math.floorMod(now / day - 4, 7); // day 0 was a Thursday
		// Maps Calendar constants to an offset from Monday: MONDAY 2 gives 0, TUESDAY 3 gives 1,
		// SATURDAY 7 gives 5, SUNDAY 1 gives 6; (TUESDAY, 560) is Tuesday 9:20 of this week.
		long target = (monday + (dayOfWeek + 5) % 7) * day + minute * 60000L;
		// The offset can be several days ahead or behind. It fits an int because it stays under
		// about a week, well below int's roughly 24 days.
		TimeZone.setDefault(new SimpleTimeZone((int) (target - now), "test"));
	}

	void write(String name, String text) throws Exception {
		FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE);
		// Umlauts such as in "Raumänderung" are written as single Latin-1 bytes, not as UTF-8.
		out.write(text.getBytes(Charset.forName("ISO-8859-1")));
		out.close();
	}

	/** Tuesday: Deutsch 7:50, Mathe 9:00, Englisch (no room) 10:15, Physik double 12:50, Sport 15:00; Kunst on Monday. */
	void writeWeek() throws Exception {
		// Fields are name;short name;room;;start minute;end minute;weekday;-1, after a "schedule"
		// first line. For example, 470-530 is 7:50-8:50, and weekday 2 is Tuesday, 1 is Monday.
		write("schedule.txt", "schedule\r\nDeutsch;D;A1;;470;530;2;-1\r\nMathe;M;B12;;540;600;2;-1\r\n"
				+ "Englisch;E;;;615;675;2;-1\r\nPhysik;Ph;C3;;770;900;2;-1\r\nSport;Sp;Halle;;900;960;2;-1\r\n"
				+ "Kunst;Ku;K1;;540;600;1;-1\r\n");
	}

	/** Today's plan touches Mathe (period 2), Physik (double period 5-6) and Sport (period 7); Englisch only in class 8b and tomorrow. */
	void writePlans() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
		String today = f.format(new GregorianCalendar().getTime());
		GregorianCalendar next = new GregorianCalendar();
		next.add(Calendar.DATE, 1);
		String tomorrow = f.format(next.getTime());
		String header = "Klasse;S;Fach;Raum;Wer;Bemerkung;Datum;";
		// Each plan's header ends with the plan's date. Rows are class;period;short
		// name;room;teacher;remark;date, and "7a, 7b" names two classes in one row.
		write("vplan1.csv", header + today + "\n7a, 7b;2;M;B12;Mül;fällt aus;" + today
				+ "\n7a;5-6;Ph;C3;Sch;Raumänderung;" + today + "\n7a;7;Sp;Halle;Sch;fällt aus;" + today + "\n8b;3;E;A01;Sch;fällt aus;" + today + "\n");
		// Englisch is cancelled for 7a only in tomorrow's plan, so today's Englisch must stay
		// unmarked.
		write("vplan2.csv", header + tomorrow + "\n7a;3;E;A01;Sch;fällt aus;" + tomorrow + "\n");
		// Maps the short names used in the plans to subject names.
		write("classes.txt", "classes\r\nMathe;M;;;0;0;0;-1\r\nEnglisch;E;;;0;0;0;-1\r\nPhysik;Ph;;;0;0;0;-1\r\nSport;Sp;;;0;0;0;-1\r\n");
		// Grade 7 with letter a selects class 7a, so the 8b row is not applied.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("grade", 7).putString("grade_letter", "a").commit();
	}

	/** Delivers the system's update broadcast for one widget. */
	void update(int id) {
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ScheduleWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// Runs the queued receiver before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	TextView row(int id, String field, int i) {
		// Row i uses the ids widget_schedule_entry_time<i>, _title<i> and _room<i>.
		return (TextView) widgets.getViewFor(id).findViewById(
				app.getResources().getIdentifier("widget_schedule_entry_" + field + i, "id", app.getPackageName()));
	}

	String rowText(int id, int i) {
		// The room text carries its own leading space and parentheses, e.g. " (B12)". It is empty
		// when there is no room, which gives "10:15 Englisch".
		return row(id, "time", i).getText() + " " + row(id, "title", i).getText() + row(id, "room", i).getText();
	}

	@Test
	public void widgetShowsNextThreeLessonsMarksSubstitutionsAndOpensTheTimetable() throws Exception {
		setClock(Calendar.TUESDAY, 9 * 60 + 20);
		writeWeek();
		writePlans();
		int id = widgets.createWidget(ScheduleWidgetProvider.class, R.layout.widget_schedule);

		// At 9:20 Deutsch (ends 8:50) is gone, while Mathe (9:00-10:00) is still running, so it is
		// the first of three rows.
		assertEquals("9:00 Mathe (B12)", rowText(id, 0));
		assertEquals("10:15 Englisch", rowText(id, 1));
		assertEquals("12:50 Physik (C3)", rowText(id, 2));
		// Mathe is green through the cancelled period 2, Englisch is black, and Physik is green
		// through the 5-6 row.
		assertEquals(GREEN, row(id, "title", 0).getCurrentTextColor());
		assertEquals(BLACK, row(id, "room", 1).getCurrentTextColor());
		assertEquals(GREEN, row(id, "time", 2).getCurrentTextColor());
		setClock(Calendar.TUESDAY, 13 * 60);
		update(id);
		// At 13:00 Physik (12:50-15:00) is running in row 0, so Sport moves to row 1, green
		// through the period 7 row.
		assertEquals("15:00 Sport (Halle)", rowText(id, 1));
		assertEquals(GREEN, row(id, "title", 1).getCurrentTextColor());

		// The tapped widget opens ScheduleActivity with requestCode 2. That activity finishes at
		// once and starts PasswordInputActivity.
		widgets.getViewFor(id).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ScheduleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("requestCode", -1));
		assertTrue(Robolectric.buildActivity(ScheduleActivity.class, open).setup().get().isFinishing());
		assertEquals(PasswordInputActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetShowsWhyNoLessonIsListed() throws Exception {
		writeWeek();
		setClock(Calendar.SATURDAY, 10 * 60);
		int id = widgets.createWidget(ScheduleWidgetProvider.class, R.layout.widget_schedule);
		assertEquals(app.getString(R.string.widget_no_lessons_today), row(id, "title", 0).getText().toString());
		// The message row hides the time view. The last test step checks that it shows again once
		// lessons exist.
		assertEquals(View.GONE, row(id, "time", 0).getVisibility());

		// Sport ends at minute 960, which is 16:00, so at exactly that minute it no longer counts
		// and nothing is upcoming.
		setClock(Calendar.TUESDAY, 16 * 60);
		update(id);
		assertEquals(app.getString(R.string.no_upcoming_lessons), row(id, "title", 0).getText().toString());

		// A schedule whose first line is not "schedule" yields no lessons, even though this Mathe
		// row falls on Tuesday after 8:00.
		write("schedule.txt", "Stundenplan\r\nMathe;M;B12;;540;600;2;-1\r\n");
		setClock(Calendar.TUESDAY, 8 * 60);
		update(id);
		assertEquals(app.getString(R.string.widget_no_lessons_today), row(id, "title", 0).getText().toString());

		writeWeek();
		update(id);
		assertEquals(View.VISIBLE, row(id, "time", 0).getVisibility());
		// At 8:00 Deutsch (7:50-8:50) is still running and comes first.
		assertEquals("7:50 Deutsch (A1)", rowText(id, 0));
	}

	@Test
	public void lockScreenWidgetAndHighlightSetting() throws Exception {
		setClock(Calendar.TUESDAY, 9 * 60 + 20);
		writeWeek();
		writePlans();
		int id = widgets.createWidget(ScheduleWidgetProvider.class, R.layout.widget_schedule);
		Bundle keyguard = new Bundle();
		// The lock screen host category switches the widget to light colours: light green, white
		// and 22 text size.
		keyguard.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
		AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, keyguard);
		update(id);
		assertEquals(LIGHT_GREEN, row(id, "title", 0).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, row(id, "title", 1).getCurrentTextColor());
		assertEquals(22f, row(id, "title", 0).getTextSize(), 0.01f);

		// With this setting off, a new home widget leaves Mathe and Physik black despite their
		// plan rows.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("associate_schedule_with_sub_plan", false).commit();
		int home = widgets.createWidget(ScheduleWidgetProvider.class, R.layout.widget_schedule);
		assertEquals(BLACK, row(home, "title", 0).getCurrentTextColor());
		assertEquals(BLACK, row(home, "title", 2).getCurrentTextColor());
	}

	/** Reads what a receiving app reads (the stream stays open: closing it in Robolectric needs java.io opened to reflection). */
	String read(InputStream in) throws Exception {
		// One read of up to 8192 bytes is enough for these small files. An empty stream gives -1,
		// which Math.max turns into length 0.
		byte[] buf = new byte[8192];
		int n = in.read(buf);
		return new String(buf, 0, Math.max(n, 0), "UTF-8");
	}

	@Test
	public void sharedScheduleIsServedByTheProvider() throws Exception {
		writeWeek();
		ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class,
				new Intent(app, ScheduleActivity.class)).setup().get();
		// Starting ScheduleActivity also starts the access code screen. Taking it off the queue
		// leaves the share chooser next.
		shadowOf(app).getNextStartedActivity(); // the access code screen
		shadowOf(screen).clickMenuItem(R.id.share_schedule_text);
		// Runs main looper work posted up to 200 ms ahead, so the chooser has been started before
		// it is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The chooser wraps the send intent in EXTRA_INTENT, and that intent carries the content
		// URI in EXTRA_STREAM.
		Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);

		ContentResolver resolver = app.getContentResolver();
		Cursor c = resolver.query(uri, null, null, null, null);
		assertTrue(c.moveToFirst());
		// Column 0 is the display name and column 1 the MIME type. The name is "Stundenplan.txt",
		// not the file name.
		assertEquals("Stundenplan.txt", c.getString(0));
		assertEquals("text/plain", c.getString(1));
		c.close();
		// The served stream must equal the stored file byte for byte.
		assertEquals(new String(Files.readAllBytes(new File(app.getFilesDir(), "schedule.txt").toPath()), "UTF-8"),
				read(resolver.openInputStream(uri)));
	}

	@Test
	public void providerServesClassListAndImagesAndRefusesOtherNames() throws Exception {
		writePlans();
		write("schedule_background_landscape.jpeg", "JPEG");
		ContentResolver resolver = app.getContentResolver();
		Uri classes = Uri.parse("content://de.solneria.app.provider/classes.txt");
		Cursor c = resolver.query(classes, null, null, null, null);
		assertTrue(c.moveToFirst());
		// classes.txt is served under the display name "Fächer.txt".
		assertEquals("Fächer.txt", c.getString(0));
		c.close();
		assertTrue(read(resolver.openInputStream(classes)).contains("Physik;Ph;"));

		Uri landscape = Uri.parse("content://de.solneria.app.provider/schedule_background_landscape.jpeg");
		c = resolver.query(landscape, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Stundenplan.jpeg", c.getString(0));
		assertEquals("image/jpeg", c.getString(1));
		c.close();
		assertEquals("JPEG", read(resolver.openInputStream(landscape)));

		// The portrait image was never written, and homework.txt is not a served name. Both must
		// fail to open, and the unknown name also gives a null cursor.
		Uri portrait = Uri.parse("content://de.solneria.app.provider/schedule_background_portrait.jpeg");
		Uri other = Uri.parse("content://de.solneria.app.provider/homework.txt");
		assertNull(resolver.query(other, null, null, null, null));
		for (Uri refused : new Uri[] { portrait, other }) {
			try {
				resolver.openInputStream(refused);
				fail(refused.toString());
			} catch (FileNotFoundException expected) {
			}
		}
	}
}
