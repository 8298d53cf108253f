/*
 * Robolectric tests that drive the class input, class list, substitution plan and settings screens
 * through menu items, clicks and dialogs. They then check toasts, list rows, preferences and the
 * semicolon-separated CRLF text files in the app's files directory. The helpers read and write
 * those files, run pending main-looper work, and lay out the class list so its rows exist as
 * children. They also fetch the latest dialog. Each test starts from a new app state, so the
 * default classes appear unless classes.txt and the copied_standard_classes flag are preset.
 */
package de.solneria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Classes and grade: class input with colour picker, class list, grade tray. */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest {
	/**
	 * The ten default class titles in the order the list shows them before any sort is chosen.
	 * Each title ends with a comma to match the output of titles().
	 */
	static final String DEFAULTS_BY_COLOUR = "Englisch,Physik,Mathematik,Erdkunde,Biologie,Deutsch,Sport,Französisch,Chemie,Geschichte,";
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Reads the whole file as one string, so assertions can match exact CRLF-separated records.
	 */
	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
	}

	/**
	 * MODE_PRIVATE replaces any earlier content. Try-with-resources closes the stream so the
	 * screens read the complete text.
	 */
	void write(String name, String text) throws Exception {
		try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes());
		}
	}

	/**
	 * Runs the tasks posted to the main looper, so adapter reloads and dialog callbacks have
	 * finished before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a button of the newest dialog and then idles, so the button's effects are visible.
	 */
	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/**
	 * A ListView creates child rows only after measure and layout. An exact 480 by 2000 frame lets
	 * every row these tests use be laid out, so child i is row i.
	 */
	static ListView rows(Activity a) {
		idle();
		ListView lv = (ListView) a.findViewById(R.id.class_view);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv;
	}

	static TextView title(ListView lv, int i) {
		return (TextView) lv.getChildAt(i).findViewById(R.id.lehrveranstaltungstitel);
	}

	/**
	 * Each title is followed by a comma, so an empty list gives the empty string.
	 */
	static String titles(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++)
			sb.append(title(lv, i).getText()).append(',');
		return sb.toString();
	}

	static void type(Activity in, String name, String code) {
		((EditText) in.findViewById(R.id.edit_class_subject_name)).setText(name);
		((EditText) in.findViewById(R.id.edit_class_subject_code)).setText(code);
	}

	/**
	 * The colour button opens a dialog, and the swatch id is looked up inside that newest dialog
	 * and clicked.
	 */
	static void pick(ClassInputActivity in, int swatch) {
		in.findViewById(R.id.color_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(swatch).performClick();
	}

	/**
	 * Returns the resource colour as an ARGB int, the same form the class file stores in its last
	 * column.
	 */
	int color(int res) {
		return app.getResources().getColor(res);
	}

	@Test
	public void addClassesWithPickedColoursAndSaveAndAddAnother() throws Exception {
		// setup() runs create, start and resume, so the menu items can be clicked at once.
		ClassInputActivity in = Robolectric.buildActivity(ClassInputActivity.class, new Intent(app, ClassInputActivity.class)).setup().get();
		type(in, "Informatik", "If");
		pick(in, R.id.color_5);
		// The picked swatch colour must show on the colour button's GradientDrawable.
		assertEquals(color(R.color.hellgrün_alt), ((GradientDrawable) in.findViewById(R.id.color_button).getBackground()).getColor().getDefaultColor());
		// Picking a swatch also closes the colour dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// "Save and add" finishes this screen and starts another input screen, which is fetched as
		// the next started activity below.
		shadowOf(in).clickMenuItem(R.id.save_and_add);
		assertTrue(in.isFinishing());
		assertEquals(app.getString(R.string.class_added), ShadowToast.getTextOfLatestToast());

		in = Robolectric.buildActivity(ClassInputActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		type(in, "Mathe 2", "m");
		pick(in, R.id.color_16);
		shadowOf(in).clickMenuItem(R.id.action_save);
		// Code "m" clashes with Mathematik's "M", so the code check ignores case. The toast names
		// the existing class, and the screen stays open.
		assertEquals("Das Fach Mathematik gibt es schon.", ShadowToast.getTextOfLatestToast());
		assertFalse(in.isFinishing());
		type(in, "Mathe 2", "M2");
		shadowOf(in).clickMenuItem(R.id.action_save);
		assertTrue(in.isFinishing());
		// A plain save starts no further screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		String file = read("classes.txt");
		// The file opens with the header line "classes" followed by records of
		// name;code;;;0;0;6;colour. Mathematik comes from the defaults.
		assertTrue(file, file.startsWith("classes\r\n") && file.contains("Mathematik;M;;;0;0;6;-16776961\r\n"));
		// New classes are appended at the end in the order they were saved.
		assertTrue(file, file.endsWith("Informatik;If;;;0;0;6;" + color(R.color.hellgrün_alt) + "\r\nMathe 2;M2;;;0;0;6;-1\r\n"));
	}

	@Test
	public void inputRefusesEmptyAndSemicolonFieldsAndDiscardsUntouchedOrCancelled() throws Exception {
		ClassInputActivity in = Robolectric.buildActivity(ClassInputActivity.class, new Intent(app, ClassInputActivity.class)).setup().get();
		// classes.txt already exists before any save here, so this snapshot shows that refused and
		// cancelled input leaves it unchanged.
		String before = read("classes.txt");
		// Each case gives name, code and the string resource name of the expected toast. The last
		// case is refused because ';' is the field separator of the file.
		String[][] cases = { { "", "Ku", "subject_name_empty" }, { "Kunst", "", "subject_code_empty" }, { "Kunst;", "Ku", "str_invalid_token" } };
		for (String[] c : cases) {
			type(in, c[0], c[1]);
			shadowOf(in).clickMenuItem(R.id.action_save);
			// getIdentifier resolves the resource name from the case into its id, so the table can
			// hold plain names.
			assertEquals(app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())), ShadowToast.getTextOfLatestToast());
			assertFalse(in.isFinishing());
		}
		shadowOf(in).clickMenuItem(R.id.cancel);
		assertTrue(in.isFinishing());
		assertEquals(app.getString(R.string.class_creation_cancelled), ShadowToast.getTextOfLatestToast());

		in = Robolectric.buildActivity(ClassInputActivity.class, new Intent(app, ClassInputActivity.class)).setup().get();
		// The Up button (android.R.id.home) cancels just like the cancel menu item, with the same
		// toast.
		shadowOf(in).clickMenuItem(android.R.id.home);
		assertTrue(in.isFinishing());
		assertEquals(app.getString(R.string.class_creation_cancelled), ShadowToast.getTextOfLatestToast());
		assertEquals(before, read("classes.txt"));
	}

	@Test
	public void editRenamesAndRecoloursClassWithItsLessonsRemindersAndHomework() throws Exception {
		// A schedule, a reminder and homework all refer to Mathematik. The homework uses the
		// lowercase code "m", and the Deutsch records are controls that must not change.
		write("schedule.txt", "schedule\r\nMathematik;M;R1;;480;525;1;-16776961\r\nDeutsch;D;R2;;535;580;2;-4194280\r\n");
		write("reminders.txt", "reminders\r\nTest;M;Mathematik;480;1;0;2030;-16776961;false;false\r\n");
		write("homework.txt", "homework\r\nS. 5;m;Mathematik;-1;2;0;2030;-16776961;false;false\r\nS. 7;D;Deutsch;-1;2;0;2030;-4194280;false;false\r\n");
		ActivityController<ClassListActivity> c = Robolectric.buildActivity(ClassListActivity.class, new Intent(app, ClassListActivity.class)).setup();
		ClassListActivity list = c.get();
		// Row 2 is Mathematik in the default order. A long press opens the item menu, where item 0
		// is edit.
		assertTrue(rows(list).getChildAt(2).performLongClick());
		shadowOf(dialog()).clickOnItem(0);
		ShadowActivity.IntentForResult req = shadowOf(list).getNextStartedActivityForResult();
		// The class list starts the input screen for a result with request code 10.
		assertEquals(10, req.requestCode);
		// Pausing the list now means the later resume reloads it, as after a real return.
		c.pause();

		ActivityController<ClassInputActivity> ic = Robolectric.buildActivity(ClassInputActivity.class, req.intent).setup();
		ClassInputActivity in = ic.get();
		assertEquals(app.getString(R.string.rename_title), in.getTitle().toString());
		assertEquals("Mathematik", ((EditText) in.findViewById(R.id.edit_class_subject_name)).getText().toString());
		// Changing the code to another class's code "D" is refused, just as when adding.
		type(in, "Mathe LK", "D");
		shadowOf(in).clickMenuItem(R.id.action_save);
		assertEquals("Das Fach Deutsch gibt es schon.", ShadowToast.getTextOfLatestToast());
		type(in, "Mathe LK", "MLK");
		pick(in, R.id.color_9);
		in = ic.recreate().get(); // rotated after the pick: the picked colour stays
		shadowOf(in).clickMenuItem(R.id.action_save);
		assertEquals(app.getString(R.string.class_changed), ShadowToast.getTextOfLatestToast());
		// Separately built activities do not pass results to each other, so the result is handed
		// to the list by hand.
		shadowOf(list).receiveResult(req.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		c.resume();

		int red = color(R.color.weinrot);
		// The renamed class leaves Mathematik's place and takes the place its new colour gives it
		// in the default order.
		assertEquals("Englisch,Physik,Erdkunde,Biologie,Mathe LK,Deutsch,Sport,Französisch,Chemie,Geschichte,", titles(rows(list)));
		assertFalse(read("classes.txt").contains("Mathematik"));
		assertTrue(read("classes.txt").contains("Mathe LK;MLK;;;0;0;6;" + red + "\r\n"));
		// The lesson keeps its room and times, and only name, code and colour change. The
		// following Deutsch lesson stays as it was.
		assertTrue(read("schedule.txt").contains("Mathe LK;MLK;R1;;480;525;1;" + red + "\r\nDeutsch;D;R2;"));
		assertTrue(read("reminders.txt").contains("Test;MLK;Mathe LK;480;1;0;2030;" + red + ";"));
		// The homework stored under "m" is rewritten as well, so the rename matches codes
		// regardless of case. The Deutsch entry after it is untouched.
		assertTrue(read("homework.txt").contains("S. 5;MLK;Mathe LK;-1;2;0;2030;" + red + ";false;false\r\nS. 7;D;Deutsch;"));
	}

	@Test
	public void classListShowsDefaultsInReadableColoursHintsOnceAndDeletes() throws Exception {
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, new Intent(app, ClassListActivity.class)).setup().get();
		ListView lv = rows(list);
		assertEquals(DEFAULTS_BY_COLOUR, titles(lv));
		// Physik (dark blue) gets white text, Chemie (yellow) black text; rows carry the class colour.
		assertEquals(0xFFFFFFFF, title(lv, 1).getCurrentTextColor());
		assertEquals(0xFF000000, title(lv, 8).getCurrentTextColor());
		// The colour column shows the class colour with alpha 0xC8.
		assertEquals(0xC8FFFF00, ((ColorDrawable) lv.getChildAt(8).findViewById(R.id.farbspalte).getBackground()).getColor());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		// Two taps give just one toast, so the long-press hint is shown only once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.long_press_hint), ShadowToast.getTextOfLatestToast());

		assertTrue(lv.getChildAt(2).performLongClick());
		// Item 1 of the long-press menu deletes the class from both the list and the file.
		shadowOf(dialog()).clickOnItem(1);
		lv = rows(list);
		assertEquals(DEFAULTS_BY_COLOUR.replace("Mathematik,", ""), titles(lv));
		assertFalse(read("classes.txt").contains("Mathematik"));
		// Rows built after the reload must still respond to a long press.
		assertTrue(lv.getChildAt(0).performLongClick());
	}

	@Test
	public void classListSortsByTitleSharesAsTextAndOpensHelp() throws Exception {
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, new Intent(app, ClassListActivity.class)).setup().get();
		shadowOf(list).clickMenuItem(R.id.classlist_sort);
		// Item 0 of the sort dialog sorts by title and is stored as class_list_sort 0.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(0, prefs.getInt("class_list_sort", 1));
		assertEquals("Biologie,Chemie,Deutsch,Englisch,Erdkunde,Französisch,Geschichte,Mathematik,Physik,Sport,", titles(rows(list)));
		assertTrue(rows(list).getChildAt(0).performLongClick());

		shadowOf(list).clickMenuItem(R.id.classlist_share);
		// The share chooser appears only after main-looper time moves on, so the clock is advanced
		// 300 ms before looking for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.share_timetable), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The class file is offered as a content URI of the app's provider, not as a file path.
		assertEquals("content://de.solneria.app.provider/classes.txt", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		shadowOf(list).clickMenuItem(R.id.help);
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help screen receives the layout to show as the int extra "layout".
		assertEquals(R.layout.help_class_list, help.getIntExtra("layout", -1));
	}

	@Test
	public void restoreBringsBackTheDefaultClassesInAWorkingList() throws Exception {
		write("classes.txt", "classes\r\nKunst;Ku;;;0;0;6;-8388480\r\n");
		// Together with the one-class file, this flag keeps the defaults from being copied in
		// again when the list opens.
		prefs.edit().putBoolean("copied_standard_classes", true).commit();
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, new Intent(app, ClassListActivity.class)).setup().get();
		assertEquals("Kunst,", titles(rows(list)));
		shadowOf(list).clickMenuItem(R.id.classlist_reload);
		assertEquals(app.getString(R.string.class_list_restore_sure), shadowOf(dialog()).getMessage().toString());
		// Declining the restore question leaves the list and file as they were.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Kunst,", titles(rows(list)));

		shadowOf(list).clickMenuItem(R.id.classlist_reload);
		// Confirming replaces the whole file with the defaults, so Kunst is gone.
		press(DialogInterface.BUTTON_POSITIVE);
		ListView lv = rows(list);
		assertEquals(DEFAULTS_BY_COLOUR, titles(lv));
		assertTrue(read("classes.txt").contains("Mathematik;M;;;0;0;6;-16776961\r\n"));
		assertFalse(read("classes.txt").contains("Kunst"));
		// After a restore the rebuilt rows still give the tap hint and accept a long press.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(app.getString(R.string.long_press_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(lv.getChildAt(0).performLongClick());
	}

	@Test
	public void gradeTrayOnFirstPlanVisitStoresGradeLetterAndFilters() {
		// The first visit to the substitution plan opens the grade dialog without being asked.
		Robolectric.buildActivity(SubstitutionPlanActivity.class, new Intent(app, SubstitutionPlanActivity.class)).setup();
		assertEquals(app.getString(R.string.grade_message), shadowOf(dialog()).getMessage().toString());
		((Spinner) dialog().findViewById(R.id.grade_year)).setSelection(2);
		((Spinner) dialog().findViewById(R.id.grade_letter)).setSelection(1);
		// Year position 2 is stored as grade 7 and letter position 1 as "b". The offset is five
		// years, as position 6 later gives 11.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, prefs.getInt("grade", -1));
		assertEquals("b", prefs.getString("grade_letter", null));
		// Confirming a grade also sets these two plan preferences to "1".
		assertEquals("1", prefs.getString("filter_setting_notifications", null));
		assertEquals("1", prefs.getString("expand_sub_plan", null));

		AlertDialog first = dialog();
		Robolectric.buildActivity(SubstitutionPlanActivity.class, new Intent(app, SubstitutionPlanActivity.class)).setup();
		// A second plan visit creates no new dialog, because the newest dialog is still the first
		// one.
		assertSame(first, dialog());
	}

	@Test
	public void gradeTrayRejectedOnThePlanThenSetInSettings() {
		Robolectric.buildActivity(SubstitutionPlanActivity.class, new Intent(app, SubstitutionPlanActivity.class)).setup();
		press(DialogInterface.BUTTON_NEGATIVE);
		// Declining stores grade -2 and no letter, which stops the question on later visits.
		assertEquals(-2, prefs.getInt("grade", -1));
		assertFalse(prefs.contains("grade_letter"));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
		ListView items = settings.getListView();
		int pos = 0;
		// Finds the grade preference's row in the settings list by identity, because its position
		// depends on the preference layout.
		while (items.getAdapter().getItem(pos) != settings.findPreference("grade"))
			pos++;
		// A null view is allowed here, as the click goes to the adapter position.
		items.performItemClick(null, pos, pos);
		((Spinner) dialog().findViewById(R.id.grade_year)).setSelection(6);
		((Spinner) dialog().findViewById(R.id.grade_letter)).setSelection(2);
		press(DialogInterface.BUTTON_POSITIVE);
		// Year position 6 is stored as 11, and letter position 2 as "c".
		assertEquals(11, prefs.getInt("grade", -1));
		assertEquals("c", prefs.getString("grade_letter", null));

		items.performItemClick(null, pos, pos);
		// Reopening the dialog preselects the stored year and letter positions.
		assertEquals(6, ((Spinner) dialog().findViewById(R.id.grade_year)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) dialog().findViewById(R.id.grade_letter)).getSelectedItemPosition());
	}
}
