package de.solneria.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import example.server.SchoolServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubstitutionPlanTest {
	static File folder;
	static SchoolServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		folder = Files.createTempDirectory("school").toFile();
		server = new SchoolServer(folder);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void inline() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
	}

	static void plan(int n, String text) throws Exception {
		Files.write(new File(folder, "vplan" + n + ".csv").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	static void dump(SubstitutionPlanActivity a) {
		for (int i = 0; i < 3; i++) System.out.println("TAB " + i + " " + a.pagerAdapter.tabViews[i].getText());
		ListView lv = (ListView) a.viewPager.findViewById(R.id.listView);
		System.out.println("PAGE " + ((SwipeyTabs) a.findViewById(R.id.subpages_tabs)).currentPage + " count " + lv.getAdapter().getCount());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			collect(v, sb);
			System.out.println("ROW " + i + ": " + sb);
		}
	}

	static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	@Test
	public void explore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("grade", 7).putString("grade_letter", "a").commit();
		plan(1, "Not available\n");
		plan(2, "Klasse;S;Fach;Raum;Wer;Bemerkung;Datum;" + day(0) + "\n"
			+ "7a, 7b;3;M;B12;Mül;fällt aus;" + day(0) + "\n"
			+ "11;5;E;A01;Sch;\"\";" + day(0) + "\n"
			+ "7c;1;D;;Abc;Raumänderung;" + day(0) + "\n"
			+ "__START_SPECIAL_MESSAGE__\n Klasse 7a: Wandertag &auml;\n Die 11. Klassen haben frei\n");
		plan(3, "Klasse;S;Fach;Raum;Wer;Bemerkung;Datum;" + day(1) + "\n");
		SubstitutionPlanActivity a = Robolectric.buildActivity(SubstitutionPlanActivity.class, new Intent(app, SubstitutionPlanActivity.class)).setup().get();
		dump(a);
		shadowOf(a).clickMenuItem(R.id.subplan_refresh);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		dump(a);
		System.out.println("FILES " + java.util.Arrays.toString(app.getFilesDir().list()));
	}

	@Test
	public void push() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("grade", 7).putString("grade_letter", "a").commit();
		plan(2, "Klasse;S;Fach;Raum;Wer;Bemerkung;Datum;" + day(0) + "\n"
			+ "7a, 7b;3;M;B12;Mül;fällt aus;" + day(0) + "\n"
			+ "11;5;E;A01;Sch;\"\";" + day(0) + "\n"
			+ "7c;1;D;;Abc;Raumänderung;" + day(0) + "\n"
			+ "__START_SPECIAL_MESSAGE__\n Klasse 7a: Wandertag &auml;\n Die 11. Klassen haben frei\n");
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("de.solneria.app").putExtra("version", "1");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		System.out.println("STARTED " + started + " now=" + System.currentTimeMillis());
		long t0 = System.nanoTime();
		System.out.println("UPTIME " + android.os.SystemClock.uptimeMillis());
		new ServerClient(app).downloadVplan(1);
		System.out.println("DL " + (System.nanoTime() - t0) / 1000000);
		t0 = System.nanoTime();
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		System.out.println("TOOK " + (System.nanoTime() - t0) / 1000000);
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		for (android.app.Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("NOTE " + n.extras.getString(android.app.Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
		System.out.println("WAKELOCK " + org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
