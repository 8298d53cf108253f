/*
 * Robolectric tests for the main screen and the screens it opens: tiles, the options menu, the add
 * chooser, the about dialog, analytics consent, the changelog, settings, backup, restore and help
 * pages. Each test first lets MainActivity redirect to PasswordInputActivity, then calls the
 * listeners or menu handlers directly. All tests share the app's default SharedPreferences, the
 * backup folder on external storage and the application's queue of started activities. next()
 * removes one Intent from that queue, so each assertion consumes the screen started by the step
 * just before it. Dialog clicks idle the main looper so that posted dismissals and follow-up
 * dialogs exist before they are checked.
 */
package de.solneria.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main screen (behind the access code: driven after the check), about, consent, changelog, settings, backup, restore, help. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Folder that the backup dialog writes to and the restore screen lists; tests put files here
	 * directly and check whether it exists.
	 */
	private final File backups = new File(Environment.getExternalStorageDirectory(), "Download/MPS-App");

	@Before
	public void storage() {
		// Runs before every test so the backup and restore paths find granted permissions and
		// mounted storage; the removed-storage test changes the state again afterwards.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs the full activity lifecycle, then checks that the first started activity is the
	 * access-code screen and consumes that Intent, so later next() calls only see screens the test
	 * triggered.
	 */
	private MainActivity lockedMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(PasswordInputActivity.class.getName(), next().getComponent().getClassName());
		return main;
	}

	/**
	 * Removes and returns the oldest started-activity Intent, or null when nothing was started
	 * since the last call.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Returns the leading-dot short name, such as ".SettingsActivity", which the assertions
	 * compare against; returns null when no screen was started.
	 */
	private String nextScreen() {
		Intent i = next();
		return i == null ? null : i.getComponent().getShortClassName();
	}

	/**
	 * The looper is idled after the click so that the dialog's handlers and any dialog they open
	 * have run before the caller asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sends one event with the given action straight to the view, so the view's OnTouchListener
	 * receives it the same way it would a real press.
	 */
	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Creates missing parent folders first, so the helper can write into the backup folder before
	 * anything else has made it.
	 */
	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void tilesOpenTheirScreensWithPressHighlightAndTheMenuOpensSettingsHelpNewspaper() {
		MainActivity main = lockedMain();
		// The tiles come from a freshly inflated layout, not from the activity's own view, so each
		// tile is wired below with its listeners by hand.
		View screen = main.getLayoutInflater().inflate(R.layout.activity_main, null);
		// Each row holds a view id, the click listener for that tile and the short class name of
		// the screen a click must start.
		Object[][] tiles = {
				{R.id.container_button, new MainSubstitutionClickListener(main), ".SubstitutionPlanActivity"},
				{R.id.btnDayplan, new ScheduleButtonListener(main), ".ScheduleActivity"},
				{R.id.btnHomework, new HomeworkButtonListener(main), ".HomeworkActivity"},
				{R.id.btnClassList, new ClassListButtonListener(main), ".ClassListActivity"},
				{R.id.btnAlerts, new ReminderButtonListener(main), ".ReminderActivity"}};
		// Kept in the same order as the tiles; only the first tile uses the cancelable highlight
		// variant.
		View.OnTouchListener[] highlights = {
				new CancelableTouchHighlightListener(main, (LinearLayout) screen.findViewById(R.id.container_button)),
				new TouchHighlightListener(main, (LinearLayout) screen.findViewById(R.id.btnDayplan)),
				new TouchHighlightListener(main, (LinearLayout) screen.findViewById(R.id.btnHomework)),
				new TouchHighlightListener(main, (LinearLayout) screen.findViewById(R.id.btnClassList)),
				new TouchHighlightListener(main, (LinearLayout) screen.findViewById(R.id.btnAlerts))};
		for (int i = 0; i < tiles.length; i++) {
			View tile = screen.findViewById((Integer) tiles[i][0]);
			tile.setOnClickListener((View.OnClickListener) tiles[i][1]);
			tile.setOnTouchListener(highlights[i]);
			touch(tile, MotionEvent.ACTION_DOWN);
			// A press must replace the background with a drawable created from this resource id.
			assertEquals(0x7f02006c, shadowOf(tile.getBackground()).getCreatedFromResId());
			touch(tile, MotionEvent.ACTION_CANCEL);
			// Cancelling the press must leave a ColorDrawable with colour 0, which is fully
			// transparent.
			assertEquals(0, ((ColorDrawable) tile.getBackground()).getColor());
			tile.performClick();
			assertEquals(tiles[i][2], nextScreen());
		}
		// Settings, help and newspaper open their screens directly from the menu, with no dialog
		// in between.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(".SettingsActivity", nextScreen());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
		assertEquals(".HelpOverviewActivity", nextScreen());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_newspaper));
		assertEquals(".NewspaperActivity", nextScreen());
	}

	@Test
	public void addMenuShowsTheChooserOrOpensTheScreenTheSettingNames() {
		MainActivity main = lockedMain();
		// With the default add option the chooser appears with five entries, and entry 2 opens the
		// class input.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.main_menu_action_add), shadowOf(chooser).getTitle());
		assertEquals(5, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(2);
		assertEquals(".ClassInputActivity", nextScreen());
		// A stored option names a screen directly: "4" skips the chooser and opens the period
		// input.
		prefs.edit().putString("main_menu_add_option", "4").commit();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		assertEquals(".PeriodInputActivity", nextScreen());
		// Option "6" neither starts a screen nor shows a new dialog, because the latest dialog is
		// still the earlier chooser.
		prefs.edit().putString("main_menu_add_option", "6").commit();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		assertNull(next());
		assertSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutDialogIsTitledWithAppNameAndVersion() {
		MainActivity main = lockedMain();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.btnAbout));
		android.app.Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog && about.isShowing());
		// The title joins the app name and its version; the body is the first child of the
		// dialog's content view.
		assertEquals("Schulplaner Version 1.2", shadowOf(about).getTitle());
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(main.getString(R.string.about_text), text.getText().toString());
	}

	@Test
	public void consentAnswersAreRecordedAndAnalyticsRunOnlyAfterYes() {
		MainActivity main = lockedMain();
		// Answering yes stores status "-1"; afterwards a full HelpOverviewActivity lifecycle logs
		// a Tracker entry that names the screen.
		new AnalyticsConsentYesListener(main).onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("-1", prefs.getString("analytics_consent_status", null));
		Robolectric.buildActivity(HelpOverviewActivity.class).setup().pause().stop();
		// This Tracker log count is saved so the "no" case can show that no further entry was
		// added.
		int hits = ShadowLog.getLogsForTag("Tracker").size();
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(hits - 1).msg.contains("HelpOverviewActivity"));

		// Answering no sets analytics_consent to false and also stores status "-1"; the same
		// lifecycle then adds no Tracker log.
		new AnalyticsConsentNoListener(main).onClick(null, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("analytics_consent", true));
		assertEquals("-1", prefs.getString("analytics_consent_status", null));
		Robolectric.buildActivity(HelpOverviewActivity.class).setup().pause().stop();
		assertEquals(hits, ShadowLog.getLogsForTag("Tracker").size());
	}

	@Test
	public void changeLogShowsNewSectionsAfterAnUpdateOffersTheFullLogAndMarksTheVersionSeen() {
		// Without a stored version the log counts as a first run; a stored "1.0" turns it into an
		// update that is not a first run.
		assertTrue(new ChangeLog(app).isFirstRun());
		prefs.edit().putString("PREFS_VERSION_KEY", "1.0").commit();
		ChangeLog log = new ChangeLog(app);
		assertTrue(log.isUpdated() && !log.isFirstRun());
		AlertDialog dialog = log.getChangeLogDialog();
		dialog.show();
		String html = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
		assertEquals(app.getString(R.string.neuheiten), shadowOf(dialog).getTitle());
		// The update dialog's WebView shows only the sections newer than the stored version: the
		// 1.2 list is there and the 1.0 section is not.
		assertTrue(html.contains("Version 1.2") && html.contains("<ol>\n<li>Vertretungsplan-Filter"));
		assertFalse(html.contains("Version 1.0"));
		// The negative button keeps the stored "1.0" and opens the full log, which also contains
		// the 1.0 section.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1.0", prefs.getString("PREFS_VERSION_KEY", null));
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.vollständigeksnderungen), shadowOf(full).getTitle());
		assertTrue(shadowOf((WebView) shadowOf(full).getView()).getLastLoadDataWithBaseURL().data.contains("Version 1.0"));
		// Confirming the full log stores the current version, so a new ChangeLog no longer counts
		// as updated.
		click(full, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new ChangeLog(app).isUpdated());
	}
	/**
	 * Builds a new settings screen and clicks every list row whose Preference has the key, then
	 * idles so any dialog is showing. The activity is returned so callers can read its dialog
	 * field.
	 */
	private SettingsActivity clickSetting(String key) {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
		return settings;
	}

	@Test
	public void settingsHoldEveryKeyWithItsTypeAndDefaultAndOpenGradeAndRestore() {
		prefs.edit().putInt("grade", 11).putString("grade_letter", "b").commit();
		// Opening settings writes every default, and the assertion on getAll() shows there are no
		// keys beyond the expected ones.
		clickSetting("grade");
		Map<String, Object> expected = new HashMap<>();
		// Each "key=value" pair keeps its value as a String, because these list settings are
		// stored as strings and not as ints.
		for (String key : "main_menu_add_option=0 filter_setting_notifications=1 special_message_notifications=1 expand_sub_plan=1 alarm_time=20 pre_school_reminder=20 min_break_duration=15 ringer_mode=10".split(" "))
			expected.put(key.split("=")[0], key.split("=")[1]);
		for (String key : "update_sub_plan display_special_message associate_sub_plan associate_schedule_with_sub_plan alarm_day_ahead last_minute_reminder edit_schedule_animations edit_schedule_indicators".split(" "))
			expected.put(key, true);
		for (String key : "sub_plan_relative_time_spec edit_schedule_fade_indicators analytics_consent".split(" "))
			expected.put(key, false);
		expected.put("grade", 11);
		expected.put("grade_letter", "b");
		assertEquals(expected, prefs.getAll());

		AlertDialog grade = ShadowAlertDialog.getLatestAlertDialog();
		Spinner year = (Spinner) grade.findViewById(R.id.grade_year), letter = (Spinner) grade.findViewById(R.id.grade_letter);
		// The grade dialog preselects the stored year 11 and letter "b".
		assertEquals("11", year.getSelectedItem());
		assertEquals("b", letter.getSelectedItem());
		// Position 3 in the year spinner stores 8, and position 3 in the letter spinner stores
		// "d".
		year.setSelection(3);
		letter.setSelection(3);
		click(grade, DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, prefs.getInt("grade", 0));
		assertEquals("d", prefs.getString("grade_letter", null));

		clickSetting("data_restore");
		assertEquals(".RecoveryActivity", nextScreen());
	}

	@Test
	public void backupAsksForANameRefusesEmptyAndInvalidOnesAndWritesTheFourDataFiles() throws Exception {
		write(app.getFileStreamPath("schedule.txt"), "schedule\r\nMathematik;M;A12;;480;525;1;-16776961\r\n");
		write(app.getFileStreamPath("reminders.txt"), "reminders\r\nAtlas;Ek;Erdkunde;-1;3;4;2030;-7278960;false;false\r\n");
		write(app.getFileStreamPath("homework.txt"), "homework\r\nSeite 12;M;Mathematik;480;2;4;2030;-16776961;false;true\r\n");
		// Schedule, reminders and homework are written beforehand; the classes section must come
		// from the store's own data, which begins with "Englisch;E;".
		AlertDialog dialog = clickSetting("data_backup").dialog;
		assertEquals(app.getString(R.string.file_name), shadowOf(dialog).getTitle());
		// The message shows the target path inside the Download folder.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("/Download/MPS-App/"));
		EditText name = (EditText) shadowOf(dialog).getView();
		// An empty name is refused with its toast, and "a:b" is refused as an invalid name.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.bitteeinendateinamenangeben), ShadowToast.getTextOfLatestToast());
		name.setText("a:b");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.dateinamenichtzulässig), ShadowToast.getTextOfLatestToast());
		// Both refusals happen before any folder is created.
		assertFalse(backups.exists());

		dialog = clickSetting("data_backup").dialog;
		((EditText) shadowOf(dialog).getView()).setText("Halbjahr");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.plangespeichert), ShadowToast.getTextOfLatestToast());
		String backup = read(new File(backups, "Halbjahr.scd"));
		// The sections appear in a fixed order: schedule, classes, reminders, homework, each with
		// its header line and CRLF line endings.
		assertTrue(backup, backup.startsWith("schedule\r\nMathematik;M;A12;;480;525;1;-16776961\r\nclasses\r\nEnglisch;E;"));
		assertTrue(backup, backup.endsWith("\r\nreminders\r\nAtlas;Ek;Erdkunde;-1;3;4;2030;-7278960;false;false\r\n"
				+ "homework\r\nSeite 12;M;Mathematik;480;2;4;2030;-16776961;false;true\r\n"));
	}

	@Test
	public void restoreListsBackupsImportsTheTickedPartsAndDeletesAfterConfirmation() throws Exception {
		// Two .scd files and one .txt file are created; only the .scd files are listed.
		write(new File(backups, "alt.scd"), "schedule\r\n");
		write(new File(backups, "notiz.txt"), "x");
		write(new File(backups, "neu.scd"), "schedule\r\nDeutsch;D;B3;;535;580;2;-4194280\r\nclasses\r\nDeutsch;D;;;0;0;6;-4194280\r\n"
				+ "reminders\r\nhomework\r\nAufsatz;D;Deutsch;-1;5;6;2030;-4194280;false;false\r\n");
		RecoveryActivity screen = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
		ListView list = screen.listView;
		assertEquals(2, list.getAdapter().getCount());
		// The order of the listing is not fixed, so the row of neu.scd is looked up; with exactly
		// two rows, the other index is 1 minus it.
		int neu = screen.adapter.store.exportFiles.indexOf("neu.scd");
		int alt = 1 - neu;
		assertEquals("alt.scd", ((TextView) list.getChildAt(alt).findViewById(R.id.entry)).getText().toString());

		// A long click opens a menu whose item 0 asks for confirmation; confirming removes both
		// the list entry and the file.
		list.getChildAt(alt).performLongClick();
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_recovery_delete), shadowOf(confirm).getMessage());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("neu.scd"), screen.adapter.store.exportFiles);
		assertFalse(new File(backups, "alt.scd").exists());

		list.performItemClick(null, 0, 0);
		AlertDialog parts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.recovery_title), shadowOf(parts).getTitle());
		// The parts dialog offers four sections; ticking 0 and 3 imports only schedule and
		// homework.
		assertEquals(4, parts.getListView().getAdapter().getCount());
		shadowOf(parts).clickOnItem(0);
		shadowOf(parts).clickOnItem(3);
		click(parts, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.recovery_done), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("schedule\r\nDeutsch;D;B3;;535;580;2;-4194280\r\n", read(app.getFileStreamPath("schedule.txt")));
		assertEquals("homework\r\nAufsatz;D;Deutsch;-1;5;6;2030;-4194280;false;false\r\n", read(app.getFileStreamPath("homework.txt")));
		// Sections that were not ticked create no files.
		assertFalse(app.getFileStreamPath("classes.txt").exists() || app.getFileStreamPath("reminders.txt").exists());
	}

	@Test
	public void restoreOfABackupWithAMalformedNumberFailsWithItsToastAndKeepsTheData() throws Exception {
		write(app.getFileStreamPath("schedule.txt"), "schedule\r\n");
		// The start time "8 Uhr" is not a number, so parsing the backup fails.
		write(new File(backups, "kaputt.scd"), "schedule\r\nDeutsch;D;B3;;8 Uhr;580;2;-4194280\r\n");
		RecoveryActivity screen = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
		screen.listView.performItemClick(null, 0, 0);
		AlertDialog parts = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(parts).clickOnItem(0);
		click(parts, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.recovery_failed), ShadowToast.getTextOfLatestToast());
		// After the failure the screen stays open and the existing schedule.txt keeps its content.
		assertFalse(screen.isFinishing());
		assertEquals("schedule\r\n", read(app.getFileStreamPath("schedule.txt")));
	}

	@Test
	public void backupAndRestoreStopWithTheStorageMessageWhenTheStorageIsRemoved() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AlertDialog dialog = clickSetting("data_backup").dialog;
		((EditText) shadowOf(dialog).getView()).setText("Halbjahr");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Backup reports the generic error text, a space, then the storage message.
		assertEquals(app.getString(R.string.fehler) + " " + app.getString(R.string.storage_removed), ShadowToast.getTextOfLatestToast());
		// The toast is reset so that the next assertion reads the toast from the restore screen
		// only.
		ShadowToast.reset();
		// The restore screen finishes during setup when storage is removed.
		assertTrue(Robolectric.buildActivity(RecoveryActivity.class).setup().get().isFinishing());
		assertEquals(app.getString(R.string.storage_removed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpTopicsAndEveryScreensHelpItemOpenTheirPageRenderedAsHtml() {
		// Each of the ten topics starts one help page; the pages are collected for the checks at
		// the end.
		ListView topics = (ListView) Robolectric.buildActivity(HelpOverviewActivity.class).setup().get().findViewById(R.id.topic_list);
		assertEquals(10, topics.getAdapter().getCount());
		Intent[] pages = new Intent[20];
		for (int i = 0; i < 10; i++) {
			topics.performItemClick(null, i, i);
			pages[i] = next();
		}
		// The help menu id differs between screens, so each row pairs a screen class with its own
		// item id.
		Object[][] screens = {{ClassInputActivity.class, R.id.help}, {ClassListActivity.class, R.id.help},
				{EditScheduleActivity.class, R.id.help}, {ExcuseReminderActivity.class, R.id.excuse_reminder_help},
				{HomeworkActivity.class, R.id.action_help}, {HomeworkInputActivity.class, R.id.action_help},
				{ReminderActivity.class, R.id.action_help}, {ReminderInputActivity.class, R.id.action_help},
				{SubstitutionPlanActivity.class, R.id.show_help}, {ScheduleActivity.class, R.id.show_help}};
		for (int i = 0; i < 10; i++) {
			Activity a = Robolectric.buildActivity(((Class<?>) screens[i][0]).asSubclass(Activity.class)).setup().get();
			// Discards whatever the screen started while it was built, so next() returns the help
			// page only.
			shadowOf(app).clearNextStartedActivities();
			a.onOptionsItemSelected(new RoboMenuItem((Integer) screens[i][1]));
			pages[10 + i] = next();
		}
		java.util.Set<Integer> layouts = new java.util.HashSet<>();
		// Every page must open HelpActivity and show rendered text longer than 20 characters with
		// no '<' or '&', meaning the markup was interpreted.
		for (Intent page : pages) {
			assertEquals(".HelpActivity", page.getComponent().getShortClassName());
			layouts.add(page.getIntExtra("layout", -1));
			TextView text = (TextView) Robolectric.buildActivity(HelpActivity.class, page).setup().get().findViewById(R.id.help_text);
			String shown = text.getText().toString();
			assertTrue(shown, shown.length() > 20 && !shown.contains("<") && !shown.contains("&"));
		}
		// Twenty distinct "layout" extras prove that every topic and screen opens its own page.
		assertEquals(20, layouts.size());
	}
}
