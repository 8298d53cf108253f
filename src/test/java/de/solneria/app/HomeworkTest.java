/*
 * Robolectric tests for the homework list, which has three pager pages under a SwipeyTabs strip,
 * and for the homework input screen. Each record in homework.txt follows a "homework" header line
 * and reads note;code;class;minutes;day;month;year;colour;flag;ticked. Minutes of -1 mean no time,
 * months start at 0, the flag is set for entries from a lesson, and ticked marks done entries. The
 * helpers write the app files, find the list of the shown page and read row texts and checkbox
 * drawables. The tall h1000dp screen lets every row be laid out as a child.
 */
package de.solneria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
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

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class HomeworkTest {

	/**
	 * Due 7 January 2030 at 480 minutes, which is 8:00. Open, not ticked.
	 */
	static final String MATHE = "Mathe S. 5;M;Mathe;480;7;0;2030;-16776961;false;false";
	/**
	 * Has no time (-1). Due 2 January 2030, open.
	 */
	static final String DEUTSCH = "Deutsch;D;Deutsch;-1;2;0;2030;-1;false;false";
	/**
	 * Its last field is true, so it is ticked and listed on the finished page.
	 */
	static final String BIO = "Bio;B;Bio;-1;3;0;2030;-1;false;true";

	/**
	 * Joins the lines with CRLF and adds a final CRLF, matching what the app itself writes. The
	 * file is replaced.
	 */
	static void write(String name, String... lines) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE);
		out.write((String.join("\r\n", lines) + "\r\n").getBytes());
		out.close();
	}

	static String homework() throws Exception {
		return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "homework.txt").toPath()));
	}

	static void classesAndSchedule() throws Exception {
		// Mathe is in slot 1 from 480 to 525 minutes, and Deutsch in slot 2 from 535 to 580.
		write("classes.txt", "classes", "Mathe;M;R1;T1;0;0;0;-16776961", "Deutsch;D;R2;T2;0;0;0;-65536");
		write("schedule.txt", "schedule", "Mathe;M;R1;T1;480;525;1;-16776961", "Deutsch;D;R2;T2;535;580;2;-65536");
	}

	/** The list screen as the main screen's tile opens it. */
	static ActivityController<HomeworkActivity> open() {
		return Robolectric.buildActivity(HomeworkActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeworkActivity.class)).setup();
	}

	/** The list of the shown page (the pager keeps its neighbours too). */
	static ListView list(HomeworkActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		// The pager also keeps neighbouring pages alive, so the list is taken from the fragment of
		// the current item only.
		return (ListView) a.pagerAdapter.fragments[a.viewPager.getCurrentItem()].getView().findViewById(R.id.listView);
	}

	static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	static String names(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++)
			b.append(text(lv, i, R.id.homework_name)).append('|');
		return b.toString();
	}

	static int box(ListView lv, int row) {
		// Returns the drawable resource the checkbox image was made from, so ticked and unticked
		// states can be compared by id.
		return shadowOf(((ImageView) lv.getChildAt(row).findViewById(R.id.checkBox)).getDrawable()).getCreatedFromResId();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void tap(ListView lv, int row) {
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	static HomeworkInputActivity input(Intent intent) {
		HomeworkInputActivity in = Robolectric.buildActivity(HomeworkInputActivity.class, intent).setup().get();
		// Idling lets posted work, such as the first spinner selection, finish before the screen
		// is used.
		shadowOf(Looper.getMainLooper()).idle();
		return in;
	}

	@Test
	public void listOpensOnFinishedPageSwitchesByTabAndPagerAndSavesOnPause() throws Exception {
		GregorianCalendar today = new GregorianCalendar();
		// An entry due today, built from the current date so it always lands on the "today" page.
		String due = "Heute;D;Deutsch;-1;" + today.get(Calendar.DAY_OF_MONTH) + ";" + today.get(Calendar.MONTH) + ";"
				+ today.get(Calendar.YEAR) + ";-1;false;false";
		write("homework.txt", "homework", MATHE, BIO, due);
		ActivityController<HomeworkActivity> c = open();
		HomeworkActivity a = c.get();
		// The list opens on page 1, where only the ticked Bio entry is shown.
		assertEquals(1, a.tabs.currentPage);
		assertTrue(a.tabs.getChildAt(1).isSelected());
		assertEquals("Bio|", names(list(a)));

		a.tabs.getChildAt(0).performClick();
		// Page 0 lists open entries by due date, so today's entry comes before 2030.
		assertEquals("Heute|Mathe S. 5|", names(list(a)));
		assertEquals("Mathe 8:00", text(list(a), 1, R.id.hour_time));
		// Month 0 is January, so the entry shows as Monday, 07.01.2030.
		assertEquals("Montag, 07.01.2030", text(list(a), 1, R.id.date));
		// Moving the pager directly updates the tabs too, since SwipeyTabs listens for page
		// changes.
		a.viewPager.setCurrentItem(2);
		assertEquals(2, a.tabs.currentPage);
		assertEquals("Heute|", names(list(a)));

		c.pause();
		// Pausing writes all three records back. The header line is subtracted from the count.
		assertEquals(3, homework().split("\r\n").length - 1);
	}

	@Test
	public void unreadableFileGivesToastAndIsNotCutDown() throws Exception {
		// A file whose first line is not the header cannot be read.
		write("homework.txt", "garbage", MATHE);
		ActivityController<HomeworkActivity> c = open();
		assertEquals(c.get().getString(R.string.parse_error_info), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(c.get()).getAdapter().getCount());
		shadowOf(c.get()).clickMenuItem(R.id.action_delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		c.pause();
		// Neither the confirmed delete nor the pause writes over the unreadable file, so its text
		// stays byte for byte.
		assertEquals("garbage\r\n" + MATHE + "\r\n", homework());
	}

	@Test
	public void addFromMenuTakesClassDateAndLessonTime() throws Exception {
		classesAndSchedule();
		write("homework.txt", "homework", MATHE);
		ActivityController<HomeworkActivity> c = open();
		HomeworkActivity a = c.get();
		shadowOf(a).clickMenuItem(R.id.action_add);
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		c.pause();

		HomeworkInputActivity in = input(add);
		// Saving an untouched form closes the screen without storing anything.
		shadowOf(in).clickMenuItem(R.id.action_save);
		assertTrue(in.isFinishing());
		assertEquals(in.getString(R.string.nothing_to_save), ShadowToast.getTextOfLatestToast());

		in = input(add);
		Spinner spinner = (Spinner) in.findViewById(R.id.select_class_spinner);
		// Selects Deutsch at whichever spinner position it has, since the order of the two classes
		// is not fixed.
		spinner.setSelection(((Course) spinner.getItemAtPosition(0)).key.equals("D") ? 0 : 1);
		// Idling runs SubjectSelectedListener, which fills in class, colour and date from the
		// selection.
		shadowOf(Looper.getMainLooper()).idle();
		in.findViewById(R.id.todo_date_text).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, and 8 January 2030 is a Tuesday.
		picker.updateDate(2030, 0, 8);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dienstag, 08.01.2030", ((TextView) in.findViewById(R.id.todo_date_text)).getText().toString());
		((EditText) in.findViewById(R.id.type_note)).setText("Aufsatz");
		shadowOf(in).clickMenuItem(R.id.action_save);
		assertTrue(in.isFinishing());
		assertEquals(in.getString(R.string.homework_saved_info), ShadowToast.getTextOfLatestToast());

		c.resume();
		a.tabs.getChildAt(0).performClick();
		ListView lv = list(a);
		assertEquals("Mathe S. 5|Aufsatz|", names(lv));
		// The hand-picked date keeps Deutsch's lesson time: 535 minutes shows as 8:55.
		assertEquals("Deutsch 8:55", text(lv, 1, R.id.hour_time));
		assertTrue(homework().contains("Aufsatz;D;Deutsch;535;8;0;2030;-65536;false;false"));
	}

	@Test
	public void inputChecksClassUnlessGivenByLesson() throws Exception {
		// With this flag set no default classes are copied, so nothing is selected and saving asks
		// for a class.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("copied_standard_classes", true).commit();
		HomeworkInputActivity in = input(new Intent(RuntimeEnvironment.getApplication(), HomeworkInputActivity.class));
		((EditText) in.findViewById(R.id.type_note)).setText("Vokabeln");
		shadowOf(in).clickMenuItem(R.id.action_save);
		assertFalse(in.isFinishing());
		assertEquals(in.getString(R.string.select_class_warning), ShadowToast.getTextOfLatestToast());

		// As the timetable's lesson menu sends it.
		Intent lesson = new Intent(RuntimeEnvironment.getApplication(), HomeworkInputActivity.class)
				.putExtra("requestCode", 50).putExtra("note", "").putExtra("classCode", "M")
				.putExtra("classFullName", "Mathe").putExtra("time", 480).putExtra("day", 7).putExtra("month", 0)
				.putExtra("year", 2030).putExtra("color", -16776961).putExtra("addedFromSchedule", true);
		in = input(lesson);
		assertEquals(View.GONE, in.findViewById(R.id.select_class_spinner).getVisibility());
		((EditText) in.findViewById(R.id.type_note)).setText("Aufgabe 3");
		shadowOf(in).clickMenuItem(R.id.action_save);
		assertTrue(in.isFinishing());
		// The saved record keeps every value from the extras and sets the schedule flag to true.
		assertEquals("homework\r\nAufgabe 3;M;Mathe;480;7;0;2030;-16776961;true;false\r\n", homework());
	}

	@Test
	public void editReplacesEntryAndDeleteRemovesIt() throws Exception {
		classesAndSchedule();
		write("homework.txt", "homework", MATHE, DEUTSCH, BIO);
		ActivityController<HomeworkActivity> c = open();
		HomeworkActivity a = c.get();
		a.tabs.getChildAt(0).performClick();
		ListView lv = list(a);
		// Deutsch (2 January) comes before Mathe (7 January) on the open page.
		assertEquals("Deutsch|Mathe S. 5|", names(lv));

		// The first pass cancels the edit and must leave the entry unchanged. The second pass
		// saves.
		for (int attempt = 0; attempt < 2; attempt++) {
			lv.getChildAt(1).performLongClick();
			shadowOf(dialog()).clickOnItem(0);
			ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
			// Only the low 16 bits carry the request code 40.
			assertEquals(40, edit.requestCode & 0xffff); // the host keeps the fragment in the high bits
			c.pause();
			HomeworkInputActivity in = input(edit.intent);
			assertEquals("Mathe S. 5", ((EditText) in.findViewById(R.id.type_note)).getText().toString());
			((EditText) in.findViewById(R.id.type_note)).setText("Mathe S. 6");
			if (attempt == 0) {
				shadowOf(in).clickMenuItem(R.id.action_cancel);
				assertEquals(in.getString(R.string.homework_discarded), ShadowToast.getTextOfLatestToast());
			} else {
				shadowOf(in).clickMenuItem(R.id.action_save);
				assertEquals(in.getString(R.string.note_saved_info), ShadowToast.getTextOfLatestToast());
			}
			assertTrue(in.isFinishing());
			// The finished input screen's result is handed to the list by hand, as the two
			// activities are built separately.
			shadowOf(a).receiveResult(edit.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
			c.resume();
			lv = list(a);
		}
		assertEquals("Deutsch|Mathe S. 6|", names(lv));
		// Editing replaces the old record instead of adding a second one.
		assertFalse(homework().contains(MATHE));

		lv.getChildAt(0).performLongClick();
		// Item 1 of the long-press menu deletes the entry at once.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("Mathe S. 6|", names(list(a)));
		// The rewritten file holds Bio first and then the edited entry.
		assertEquals("homework\r\n" + BIO + "\r\nMathe S. 6;M;Mathe;480;7;0;2030;-16776961;false;false\r\n", homework());
	}

	@Test
	public void tapTicksAndUnticksWithOneHint() throws Exception {
		write("homework.txt", "homework", MATHE, DEUTSCH);
		ActivityController<HomeworkActivity> c = open();
		HomeworkActivity a = c.get();
		a.tabs.getChildAt(0).performClick();
		ListView lv = list(a);
		assertEquals(R.drawable.checkbox_unchecked, box(lv, 1));

		tap(lv, 1);
		// The first tap ticks the entry and shows the long-press hint.
		assertEquals(a.getString(R.string.long_press_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.checkbox_checked_light, box(lv, 1));
		// A ticked row turns grey with alpha 0xC8. Unticking brings back the class colour with the
		// same alpha.
		assertEquals(0xC8A9A9A9, ((ColorDrawable) lv.getChildAt(1).getBackground()).getColor());
		tap(lv, 1);
		assertEquals(R.drawable.checkbox_unchecked, box(lv, 1));
		assertEquals(0xC80000FF, ((ColorDrawable) lv.getChildAt(1).getBackground()).getColor());
		tap(lv, 0);
		assertEquals(R.drawable.checkbox_checked_light, box(lv, 0));
		// The hint appeared only once across three taps.
		assertEquals(1, ShadowToast.shownToastCount());

		c.pause();
		// On pause the file is written in list order, with Deutsch now ticked.
		assertEquals("homework\r\n" + DEUTSCH.replace("false;false", "false;true") + "\r\n" + MATHE + "\r\n", homework());
	}

	@Test
	public void deleteCheckedRemovesOnlyTickedEntriesOfThePageAfterConfirming() throws Exception {
		// Page 0 shows Deutsch, Chemie and Mathe in date order, and the taps below tick the first
		// two.
		write("homework.txt", "homework", MATHE, DEUTSCH, BIO, "Chemie;C;Chemie;-1;4;0;2030;-1;false;false");
		ActivityController<HomeworkActivity> c = open();
		HomeworkActivity a = c.get();
		a.tabs.getChildAt(0).performClick();
		ListView lv = list(a);
		tap(lv, 0);
		tap(lv, 1);

		shadowOf(a).clickMenuItem(R.id.action_delete);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining the question keeps all three rows.
		assertEquals(3, list(a).getChildCount());
		shadowOf(a).clickMenuItem(R.id.action_delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Mathe S. 5|", names(list(a)));
		// Only the ticked entries of the shown page are removed. Bio, ticked on another page,
		// stays.
		assertEquals("homework\r\n" + BIO + "\r\n" + MATHE + "\r\n", homework());
	}

	@Test
	public void sortByEachOrderKeepsSettingAndTicks() throws Exception {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// Four open entries in three classes with colours from resources. Their dates (9, 5, 2, 3
		// January) differ from their alphabetical order.
		write("homework.txt", "homework",
				"A;P;Physik;-1;9;0;2030;" + res.getColor(R.color.weinrot) + ";false;false",
				"B;B;Biologie;-1;5;0;2030;" + res.getColor(R.color.hoch_alt) + ";false;false",
				"C;C;Chemie;-1;2;0;2030;" + res.getColor(R.color.karminrot) + ";false;false",
				"D;D;Deutsch;-1;3;0;2030;-1;false;false");
		ActivityController<HomeworkActivity> c = open();
		HomeworkActivity a = c.get();
		a.tabs.getChildAt(0).performClick();
		// The default order is by date: C (2), D (3), B (5), A (9).
		assertEquals("C|D|B|A|", names(list(a)));
		// D is ticked, and the re-sorts reload the page, so D leaves it.
		tap(list(a), 1);

		// One row order is given for each of the four sort choices. Choice 2 follows the notes A,
		// B, C, and choice 3 follows the due dates.
		String[] expected = { "B|C|A|", "B|A|C|", "A|B|C|", "C|B|A|" };
		for (int order = 0; order < 4; order++) {
			shadowOf(a).clickMenuItem(R.id.action_order);
			shadowOf(dialog()).clickOnItem(order);
			assertEquals(expected[order], names(list(a)));
			// Each choice is stored at once as homework_sort.
			assertEquals(order, PreferenceManager.getDefaultSharedPreferences(a).getInt("homework_sort", -1));
		}
		a.tabs.getChildAt(1).performClick();
		// The ticked entry D now shows on the finished page.
		assertEquals("D|", names(list(a)));
		c.pause().stop().destroy();

		HomeworkActivity again = open().get();
		again.tabs.getChildAt(0).performClick();
		// A fresh list screen reads the stored choice 3 and shows date order.
		assertEquals("C|B|A|", names(list(again)));
	}
}
