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
	private final File backups = new File(Environment.getExternalStorageDirectory(), "Download/MPS-App");

	@Before
	public void storage() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private MainActivity lockedMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(PasswordInputActivity.class.getName(), next().getComponent().getClassName());
		return main;
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private String nextScreen() {
		Intent i = next();
		return i == null ? null : i.getComponent().getShortClassName();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void tilesOpenTheirScreensWithPressHighlightAndTheMenuOpensSettingsHelpNewspaper() {
		MainActivity main = lockedMain();
		View screen = main.getLayoutInflater().inflate(R.layout.activity_main, null);
		Object[][] tiles = {
				{R.id.container_button, new MainSubstitutionClickListener(main), ".SubstitutionPlanActivity"},
				{R.id.btnDayplan, new ScheduleButtonListener(main), ".ScheduleActivity"},
				{R.id.btnHomework, new HomeworkButtonListener(main), ".HomeworkActivity"},
				{R.id.btnClassList, new ClassListButtonListener(main), ".ClassListActivity"},
				{R.id.btnAlerts, new ReminderButtonListener(main), ".ReminderActivity"}};
		View.OnTouchListener[] highlights = {
				new CancelableTouchHighlightListener(main, (LinearLayout) screen.findViewById(R.id.container_button)),
				new TouchHighlightListener(main, (LinearLayout) screen.findViewById(R.id.btnDayplan)),
				new TouchHighlightListenerB(main, (LinearLayout) screen.findViewById(R.id.btnHomework)),
				new TouchHighlightListenerC(main, (LinearLayout) screen.findViewById(R.id.btnClassList)),
				new HighlightTouchListener(main, (LinearLayout) screen.findViewById(R.id.btnAlerts))};
		for (int i = 0; i < tiles.length; i++) {
			View tile = screen.findViewById((Integer) tiles[i][0]);
			tile.setOnClickListener((View.OnClickListener) tiles[i][1]);
			tile.setOnTouchListener(highlights[i]);
			touch(tile, MotionEvent.ACTION_DOWN);
			assertEquals(0x7f02006c, shadowOf(tile.getBackground()).getCreatedFromResId());
			touch(tile, MotionEvent.ACTION_CANCEL);
			assertEquals(0, ((ColorDrawable) tile.getBackground()).getColor());
			tile.performClick();
			assertEquals(tiles[i][2], nextScreen());
		}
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
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.main_menu_action_add), shadowOf(chooser).getTitle());
		assertEquals(5, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(2);
		assertEquals(".ClassInputActivity", nextScreen());
		prefs.edit().putString("main_menu_add_option", "4").commit();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		assertEquals(".PeriodInputActivity", nextScreen());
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
		assertEquals("Schulplaner Version 1.2", shadowOf(about).getTitle());
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(main.getString(R.string.about_text), text.getText().toString());
	}

	@Test
	public void consentAnswersAreRecordedAndAnalyticsRunOnlyAfterYes() {
		MainActivity main = lockedMain();
		new AnalyticsConsentYesListener(main).onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("-1", prefs.getString("analytics_consent_status", null));
		Robolectric.buildActivity(HelpOverviewActivity.class).setup().pause().stop();
		int hits = ShadowLog.getLogsForTag("Tracker").size();
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(hits - 1).msg.contains("HelpOverviewActivity"));

		new AnalyticsConsentNoListener(main).onClick(null, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("analytics_consent", true));
		assertEquals("-1", prefs.getString("analytics_consent_status", null));
		Robolectric.buildActivity(HelpOverviewActivity.class).setup().pause().stop();
		assertEquals(hits, ShadowLog.getLogsForTag("Tracker").size());
	}

	@Test
	public void changeLogShowsNewSectionsAfterAnUpdateOffersTheFullLogAndMarksTheVersionSeen() {
		assertTrue(new ChangeLog(app).isFirstRun());
		prefs.edit().putString("PREFS_VERSION_KEY", "1.0").commit();
		ChangeLog log = new ChangeLog(app);
		assertTrue(log.isUpdated() && !log.isFirstRun());
		AlertDialog dialog = log.getChangeLongDialog();
		dialog.show();
		String html = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
		assertEquals(app.getString(R.string.neuheiten), shadowOf(dialog).getTitle());
		assertTrue(html.contains("Version 1.2") && html.contains("<ol>\n<li>Vertretungsplan-Filter"));
		assertFalse(html.contains("Version 1.0"));
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1.0", prefs.getString("PREFS_VERSION_KEY", null));
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.vollständigeksnderungen), shadowOf(full).getTitle());
		assertTrue(shadowOf((WebView) shadowOf(full).getView()).getLastLoadDataWithBaseURL().data.contains("Version 1.0"));
		click(full, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new ChangeLog(app).isUpdated());
	}
}
