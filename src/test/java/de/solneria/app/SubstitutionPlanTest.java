/*
 * Tests the substitution plan screen, its refresh, push handling and device registration against a
 * SchoolServer that serves the files in a temporary folder. Plan files named vplan<n>.csv go
 * either into that folder, as what the server offers, or into the app's files directory, as what
 * the app already holds. Helpers read back tab labels and row texts from the shown pager page. The
 * server and folder are shared by all tests, so setUp empties the folder. AsyncTask work runs
 * inline, so downloads and registration finish within the calling line.
 */
package de.solneria.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import example.server.SchoolServer;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Substitution plan: pages, filter and sort, refresh, browser, push and registration against the school-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubstitutionPlanTest {
	/**
	 * Shared by every test in the class; started once before them and stopped after them.
	 */
	static File folder;
	static SchoolServer server;
	Application app;
	SharedPreferences prefs;

	@BeforeClass
	public static void startServer() throws IOException {
		folder = Files.createTempDirectory("school").toFile();
		server = new SchoolServer(folder);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Background work of AsyncTasks runs on the calling thread, so a refresh or a RegisterTask
		// is done when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// commit writes at once, so screens built later see grade 7 with letter a. The grade
		// filter and the marked rows depend on this.
		prefs.edit().putInt("grade", 7).putString("grade_letter", "a").commit();
		// The server folder outlives single tests, so any files a previous test left must be
		// removed.
		for (File f : folder.listFiles()) {
			f.delete();
		}
	}

	static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls into the next or previous year when needed.
		c.add(Calendar.DAY_OF_YEAR, offset);
		return c;
	}

	/** A plan of the day offset days from today; the lines before the special message are entries and get the date. */
	static String plan(int offset, String... lines) {
		// For example, plan(1, "5b;2;Ch;C1;Xyz;Vertretung") gives a header ending in tomorrow's
		// dd.MM.yyyy, and the entry line followed by ";" and that date.
		String date = new SimpleDateFormat("dd.MM.yyyy").format(day(offset).getTime());
		StringBuilder text = new StringBuilder("Klasse;S;Fach;Raum;Wer;Bemerkung;Datum;" + date + "\n");
		boolean entry = true;
		for (String line : lines) {
			// Once the marker line is seen, entry stays false, so the marker and every line after
			// it are written without a date.
			entry &= !line.equals("__START_SPECIAL_MESSAGE__");
			text.append(line).append(entry ? ";" + date + "\n" : "\n");
		}
		return text.toString();
	}

	static void write(File dir, int n, String text) throws IOException {
		// ISO-8859-1 stores the umlauts of the fixtures as single bytes.
		Files.write(new File(dir, "vplan" + n + ".csv").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	SubstitutionPlanActivity open() {
		return Robolectric.buildActivity(SubstitutionPlanActivity.class, new Intent(app, SubstitutionPlanActivity.class)).setup().get();
	}

	/** The list of the shown page (the pager keeps its neighbours too). */
	static ListView list(SubstitutionPlanActivity a) {
		// Matches on the fragment's "page" argument because neighbours of the current page are
		// also attached. Returns null if no fragment has that page.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.getArguments().getInt("page") == a.viewPager.getCurrentItem())
				return (ListView) f.getView().findViewById(R.id.listView);
		return null;
	}

	/** The texts of each row of the shown page. */
	static List<String> rows(SubstitutionPlanActivity a) {
		ListView lv = list(a);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// getView with no view to reuse builds every position, including rows not laid out on
			// screen.
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}

	static String texts(View v) {
		// Works depth first: each TextView adds its text and "|", even when empty or hidden, so an
		// empty room shows as "||" at the end of a row.
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	static List<String> tabs(SubstitutionPlanActivity a) {
		List<String> tabs = new ArrayList<String>();
		for (TextView t : a.pagerAdapter.tabViews) {
			tabs.add(t.getText().toString());
		}
		return tabs;
	}

	static void choose(SubstitutionPlanActivity a, int menuItem, int which) {
		shadowOf(a).clickMenuItem(menuItem);
		// which is the index of the list item clicked in the dialog that the menu item opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/**
	 * Three entries, the marker and the special message. The "&auml;" entity, the leading spaces
	 * and the empty line check how the message is shown, and the quoted empty remark of the 11
	 * entry shows as an empty field.
	 */
	static final String TODAY = "7c;1;D;;Abc;Raumänderung\n11;5;E;A01;Sch;\"\"\n7a, 7b;3;M;B12;Mül;fällt aus\n"
			+ "__START_SPECIAL_MESSAGE__\n Klasse 7a: Wandertag &auml;\n\n Ende";

	@Test
	public void pagesOpenOnTodayWithMarkedRowsSpecialMessageBrowserAndHelp() throws IOException {
		// Relative labels make the first two tabs read today and tomorrow.
		prefs.edit().putBoolean("sub_plan_relative_time_spec", true).commit();
		write(app.getFilesDir(), 1, plan(0, TODAY.split("\n")));
		write(app.getFilesDir(), 2, plan(1, "5b;2;Ch;C1;Xyz;Vertretung"));
		// A file holding only this text gives a tab labelled R.string.otag, whose page shows the
		// not-available message.
		write(app.getFilesDir(), 3, "Not available\n");
		SubstitutionPlanActivity a = open();

		assertEquals(Arrays.asList(a.getString(R.string.tab_today), a.getString(R.string.tab_tomorrow), a.getString(R.string.otag)), tabs(a));
		List<String> rows = rows(a);
		// The special message comes first, with the entity decoded and each line's leading space
		// removed.
		assertEquals("Klasse 7a: Wandertag ä\n\nEnde|", rows.get(0));
		// Each row reads classes – subject, then remark, period, teacher and room, with a final
		// "|" after the room.
		assertTrue(rows.containsAll(Arrays.asList("7a, 7b – M|fällt aus|3|Mül|B12|", "7c – D|Raumänderung|1|Abc||", "11 – E||5|Sch|A01|")));
		ListView lv = list(a);
		int marked = rows.indexOf("7a, 7b – M|fällt aus|3|Mül|B12|"), plain = rows.indexOf("7c – D|Raumänderung|1|Abc||");
		View row = lv.getAdapter().getView(marked, null, lv);
		// The 7a, 7b entry concerns grade 7a, so it gets the semi-transparent blue background,
		// full height and the remark icon.
		assertEquals(Color.argb(75, 0, 0, 255), ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
		assertNotNull(((ImageView) row.findViewById(R.id.remark_icon)).getDrawable());
		row = lv.getAdapter().getView(plain, null, lv);
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
		// Other rows are white with a fixed height until tapped; the tap switches that row to
		// WRAP_CONTENT.
		assertTrue(row.getLayoutParams().height > 0);
		lv.performItemClick(lv.getChildAt(plain), plain, lv.getItemIdAtPosition(plain));
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lv.getAdapter().getView(plain, null, lv).getLayoutParams().height);

		shadowOf(a).clickMenuItem(R.id.subplan_plan_context);
		// The plan-context menu item shows the same special message in a dialog.
		assertEquals("Klasse 7a: Wandertag ä\n\nEnde", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(a).clickMenuItem(R.id.subplan_probe);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.subplan.example/query?version=1", browser.getDataString());
		shadowOf(a).clickMenuItem(R.id.show_help);
		assertEquals(R.layout.activity_help_subplan, shadowOf(app).getNextStartedActivity().getIntExtra("layout", 0));
		a.pagerAdapter.tabViews[2].performClick();
		// Tapping the third tab shows its page, where the not-available text is joined with the
		// filter label.
		assertEquals(Arrays.asList(a.getString(R.string.subplan_not_available) + ". Filter: Alle|"), rows(a));
	}

	@Test
	public void filterAndSortAreKeptForTheNextVisit() throws IOException {
		write(app.getFilesDir(), 2, plan(0, TODAY.split("\n")));
		SubstitutionPlanActivity a = open();
		// Sort item 1 orders the entries 7c, 11, then 7a, 7b; row 0 stays the special message.
		choose(a, R.id.subplan_sort, 1);
		List<String> rows = rows(a);
		assertTrue(rows.get(1).startsWith("7c – D") && rows.get(2).startsWith("11 – E") && rows.get(3).startsWith("7a, 7b – M"));
		choose(a, R.id.subplan_filter, 1);
		// Filter item 1 keeps the special message, the 7a, 7b entry and the filter label.
		assertEquals(3, rows(a).size());
		assertTrue(rows(a).get(1).startsWith("7a, 7b – M"));

		// A new screen must bring back the filter, shown in the label row. It must also bring back
		// the sort, which the comparison with the earlier rows checks once the filter is removed.
		a = open();
		assertEquals("Filter: Meine Jahrgangsstufe|", rows(a).get(2));
		choose(a, R.id.subplan_filter, 0);
		assertEquals(rows, rows(a));
	}

	@Test
	public void refreshDownloadsThePlansAndStopsAtOneTheServerLacks() throws IOException {
		write(folder, 1, plan(-1, "5b;2;Ch;C1;Xyz;Vertretung"));
		write(folder, 2, plan(0, TODAY.split("\n")));
		write(folder, 3, plan(1));
		SubstitutionPlanActivity a = open();
		// The app has no plan files yet, so the only row says there are no entries.
		assertEquals(Arrays.asList("Keine Einträge. Filter: Alle|"), rows(a));

		shadowOf(a).clickMenuItem(R.id.subplan_refresh);
		// Lets the refresh's results reach the screen before the toast and the dialog are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.toast_refreshed), ShadowToast.getTextOfLatestToast());
		assertFalse(a.dialog.isShowing());
		for (int n = 1; n <= 3; n++) {
			// All three plans are stored byte for byte as the server holds them.
			assertArrayEquals(Files.readAllBytes(new File(folder, "vplan" + n + ".csv").toPath()),
					Files.readAllBytes(new File(app.getFilesDir(), "vplan" + n + ".csv").toPath()));
		}
		// Weekday names are indexed by DAY_OF_WEEK - 1, so Sunday, which Calendar numbers 1, is
		// entry 0. With the relative-time preference left unset here, the first tab shows
		// yesterday's weekday.
		String weekday = a.getResources().getStringArray(R.array.weekdays)[day(-1).get(Calendar.DAY_OF_WEEK) - 1];
		assertTrue(tabs(a).get(0).startsWith(weekday + ", "));
		// Today's page holds the special message, three entries and the filter label.
		assertEquals(5, rows(a).size());

		write(folder, 2, plan(0, "9d;6;Ph;P1;Qrs;entfällt"));
		// With vplan3.csv gone, the refresh reports no_connection. The newly fetched vplan2.csv is
		// still shown, and the local vplan3.csv is kept.
		new File(folder, "vplan3.csv").delete();
		shadowOf(a).clickMenuItem(R.id.subplan_refresh);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("9d – Ph|entfällt|6|Qrs|P1|", "Filter: Alle|"), rows(a));
		assertTrue(new File(app.getFilesDir(), "vplan3.csv").exists());
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers a push for plan index version to the receiver and runs the service it starts. */
	List<Notification> push(String version, String messageType) {
		// The broadcast carries the app package as category and the plan index as version. For
		// version 1, the test below expects vplan2.csv to be fetched.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("version", version).putExtra("message_type", messageType));
		// Runs the receiver, which only queues the service start; the service is then built from
		// that queued intent.
		shadowOf(Looper.getMainLooper()).idle();
		IntentServiceController<GcmIntentService> service = Robolectric.buildIntentService(GcmIntentService.class,
				shadowOf(app).getNextStartedService()).create();
		// Skips the random 10-59 s wait, as right after a delayed download of this service.
		ReflectionHelpers.setField(service.get(), "lastRunTime", System.currentTimeMillis());
		// Runs onHandleIntent on this thread, so downloads and notifications are complete on
		// return.
		service.handleIntent();
		// The wake lock taken for the work must be released when the work ends.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Returns all notifications posted so far, not only those from this push.
		return shadowOf(notifications()).getAllNotifications();
	}

	@Test
	public void pushDownloadsThePlanAndNotifiesNewEntriesOnce() throws IOException {
		write(folder, 2, plan(0, "7a, 7b;3;M;B12;Mül;fällt aus", "11;5;E;A01;Sch;Raumänderung", "__START_SPECIAL_MESSAGE__", " Klasse 7a: Wandertag"));
		List<String> got = new ArrayList<String>();
		for (Notification n : push("1", null)) {
			got.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			// Every notification opens the substitution plan screen.
			assertEquals(SubstitutionPlanActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		String weekday = app.getResources().getStringArray(R.array.wochennamen)[day(0).get(Calendar.DAY_OF_WEEK) - 1];
		// Only the entry for the set grade and the special message notify; the 11 entry does not.
		assertEquals(2, got.size());
		assertTrue(got.contains(weekday + ": M / fällt aus, Mül"));
		assertTrue(got.contains(weekday + ": Mitteilung der Schule / Geändert: 7a: Wandertag"));
		assertTrue(new File(app.getFilesDir(), "vplan2.csv").exists());

		notifications().cancelAll();
		// The same plan pushed again after clearing must post nothing, because its entries were
		// already notified.
		assertEquals(0, push("1", null).size());
	}

	@Test
	public void pushesSwitchedOffOrNotMessagesPostNothing() throws IOException {
		write(folder, 1, plan(0, "7a;1;M;B1;Abc;x"));
		prefs.edit().putBoolean("update_sub_plan", false).commit();
		// With update_sub_plan off, nothing is posted.
		assertEquals(0, push("0", null).size());
		prefs.edit().putBoolean("update_sub_plan", true).commit();
		// The deleted_messages type and version x, which is not a number, are ignored too, and
		// plan 1 is never fetched.
		assertEquals(0, push("0", "deleted_messages").size());
		assertEquals(0, push("x", null).size());
		assertFalse(new File(app.getFilesDir(), "vplan1.csv").exists());
	}

	@Test
	public void specialMessageAloneIsCollectedAndADatelessPlanReadsToday() throws IOException {
		// Sets the notification filter to "0" for this collection.
		prefs.edit().putString("filter_setting_notifications", "0").commit();
		// Header and entry have an empty date field, so the plan is read as today's.
		write(app.getFilesDir(), 1, "Klasse;S;Fach;Raum;Wer;Bemerkung;Datum;\n7a;1;M;B1;Abc;x;\n__START_SPECIAL_MESSAGE__\n 7a frei\n");
		ArrayList<DisplayEntry> got = new ScheduleStore(app).collectNotifications(prefs);
		assertEquals(1, got.size());
		// The result is one entry, labelled with the today tab name and R.string.schuleausfall.
		assertEquals(app.getString(R.string.tab_today) + ": " + app.getString(R.string.schuleausfall), got.get(0).getLabel(app));
	}

	@Test
	public void registrationSendsTheIdAndStoresItWithTheAppVersion() throws IOException {
		// A directory in place of devices.txt is expected to make the server side of registration
		// fail.
		new File(folder, "devices.txt").mkdir();
		// Not created: onCreate stops at the access code, RegisterTask is what it starts after it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		new RegisterTask(main).execute();
		// The failed attempt leaves the device unregistered.
		assertFalse(new ServerClient(app).isRegisteredOnServer());

		new File(folder, "devices.txt").delete();
		new RegisterTask(main).execute();
		// After a successful attempt, the server file holds exactly the id, which is also stored
		// with app version 12.
		assertEquals(Arrays.asList(main.registrationId), Files.readAllLines(new File(folder, "devices.txt").toPath()));
		assertEquals(main.registrationId, main.getGcmPreferences().getString("registration_id", ""));
		assertEquals(12, main.getGcmPreferences().getInt("appVersion", 0));
		assertTrue(new ServerClient(app).isRegisteredOnServer());
	}
}
