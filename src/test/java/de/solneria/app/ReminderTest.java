/*
 * Exercises the reminder list screen and the reminder input screen under Robolectric. Each test
 * seeds app-private text files, drives the activities with clicks, dialog buttons and spinner
 * choices, and checks toasts, whether an activity finishes, the rows of the list and the saved
 * reminders.txt. Fixtures go in through write and results come back through read, both on the
 * application's files directory. The main looper is idled after actions because list loading and
 * dialog results are posted to it. Expected dates are computed with Calendar.getInstance after
 * WidgetTest.setClock, so they follow whatever time it set.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.After;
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

/** Reminder list and input screens. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Default time zone, captured when JUnit creates the instance for a test and before the test
	 * body changes anything.
	 */
	TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		// Puts that zone back after each test, so a zone change made during one test cannot shift
		// the dates of later tests.
		TimeZone.setDefault(zone);
	}


	static void idle() {
		// Runs the tasks already queued on the main looper, so posted list refreshes and dialog
		// callbacks have happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void write(String name, String text) throws Exception {
		// MODE_PRIVATE replaces any existing file, so a second write of the same name starts from
		// empty. The bytes use the platform default charset, which is enough for the ASCII
		// fixtures here.
		FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(text.getBytes());
		out.close();
	}

	String read(String name) throws Exception {
		File f = app.getFileStreamPath(name);
		// Returns null for a file that does not exist, which lets tests assert that nothing was
		// saved or that a file was deleted.
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
	}

	/** Mathe (blue) Tuesday 9:00, Deutsch (red) Thursday 7:50; Kunst has no lesson. Sorted by colour: D, M, K. */
	void writeWeek() throws Exception {
		// Each line after the header holds name, code, room, an empty field, start and end minute
		// of day, a day slot and a colour. In the schedule, 540 is 9 * 60, so 9:00 to 10:00. Slot
		// 2 is Tuesday because TimetableTest.next maps slot n to DAY_OF_WEEK n + 1.
		write("classes.txt", "classes\r\nMathe;M;;;0;0;6;-16776961\r\nDeutsch;D;;;0;0;6;-65536\r\nKunst;K;;;0;0;6;-1\r\n");
		write("schedule.txt", "schedule\r\nMathe;M;B12;;540;600;2;-16776961\r\nDeutsch;D;A1;;470;530;4;-65536\r\n");
	}

	/** Read on a Wednesday: Deutsch tomorrow 7:50 (blue), an undated note, and Deutsch last Thursday (red). */
	String reminders() {
		// A reminder line holds note, class code, class name, minute of day, day of month,
		// zero-based Calendar.MONTH, year, colour and two flags. The undated note has -1 in every
		// time and date field. Six days back from a Wednesday lands on the Thursday before, and
		// 470 is 7:50.
		Calendar tomorrow = Calendar.getInstance(), past = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		past.add(Calendar.DAY_OF_MONTH, -6);
		return "reminders\r\nHefte;D;Deutsch;470;" + tomorrow.get(Calendar.DAY_OF_MONTH) + ";" + tomorrow.get(Calendar.MONTH) + ";"
				+ tomorrow.get(Calendar.YEAR) + ";-16776961;false;false\r\nNur Notiz;;;-1;-1;-1;-1;-1;false;false\r\nAlt;D;Deutsch;470;"
				+ past.get(Calendar.DAY_OF_MONTH) + ";" + past.get(Calendar.MONTH) + ";" + past.get(Calendar.YEAR) + ";-65536;false;false\r\n";
	}

	String row(ListView list, int i) {
		// Reads only laid-out children, so i must be a row currently attached to the list.
		View r = list.getChildAt(i);
		// Joins subject, note and date label with "|" and ends with the resource id the done
		// icon's drawable was created from; the tests tell the icon variants apart by that id.
		return ((TextView) r.findViewById(R.id.textSubject)).getText() + "|" + ((TextView) r.findViewById(R.id.textDescription)).getText()
				+ "|" + ((TextView) r.findViewById(R.id.textDate)).getText() + "|"
				+ shadowOf(((ImageView) r.findViewById(R.id.icon_reminder_done)).getDrawable()).getCreatedFromResId();
	}

	void pick(View button, boolean date) {
		// Opens the picker, moves it to 15 January 2030 (month 0 is January) or to 14:30, and then
		// confirms. The cast to AlertDialog works because both picker dialogs extend it.
		button.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		if (date) ((DatePickerDialog) d).updateDate(2030, 0, 15);
		else ((TimePickerDialog) d).updateTime(14, 30);
		((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the picker's callback reach the activity before the caller reads its fields.
		idle();
	}

	ReminderInputActivity input(Intent intent) {
		// setup drives the activity through create, start and resume to visible, as a launch
		// would.
		ReminderInputActivity a = Robolectric.buildActivity(ReminderInputActivity.class, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * Three reminders (one for tomorrow, one undated and one six days back) must list the newest
	 * date first and the undated one last. The long-press hint toast must appear on the first tap
	 * only.
	 */
	@Test
	public void listShowsSubjectNoteRelativeDateAndIconAndTheHintOnce() throws Exception {
		WidgetTest.setClock(Calendar.WEDNESDAY, 10 * 60);
		write("reminders.txt", reminders());
		// Recomputed after the clock is set, as reminders() does, so the expected day and month
		// match the line for Alt.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -6);
		ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class, new Intent(app, ReminderActivity.class)).setup().get();
		idle();
		ListView list = (ListView) screen.findViewById(R.id.reminder_list);

		assertEquals(3, list.getChildCount());
		assertEquals("Deutsch|Hefte|Morgen 07:50|" + 0x7f020042, row(list, 0)); // latest first; white text on blue
		// A date outside the relative labels shows as weekday, day, month name from
		// R.array.months, and time.
		assertEquals("Deutsch|Alt|Donnerstag, " + past.get(Calendar.DAY_OF_MONTH) + ". "
				+ app.getResources().getStringArray(R.array.months)[past.get(Calendar.MONTH)] + " 07:50|" + 0x7f020043, row(list, 1));
		// The undated note shows neither subject nor date.
		assertEquals("|Nur Notiz||" + 0x7f020043, row(list, 2));
		shadowOf(list).performItemClick(0);
		assertEquals(app.getString(R.string.long_press_hint), ShadowToast.getTextOfLatestToast());
		// A second tap must not add a toast: shownToastCount stays at 1.
		shadowOf(list).performItemClick(1);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void addedRemindersOfTheThreeKindsAreSavedAndListed() throws Exception {
		// Tuesday 10:00 lies after Mathe's 9:00 lesson, so its next lesson is a week later.
		WidgetTest.setClock(Calendar.TUESDAY, 10 * 60);
		writeWeek();
		ReminderActivity list = Robolectric.buildActivity(ReminderActivity.class, new Intent(app, ReminderActivity.class)).setup().get();
		shadowOf(list).clickMenuItem(R.id.action_add);
		// The add intent is reused for three separate input screens, each built fresh by input.
		Intent add = shadowOf(app).getNextStartedActivity();

		ReminderInputActivity a = input(add);
		((EditText) a.findViewById(R.id.reminder_note)).setText("Buch\nmitbringen; Seite 3");
		// The screen saves on finish. The note's newline and semicolon must survive the
		// semicolon-separated file, and the expected line further down shows them written as
		// _newline_ and _semicolon_.
		a.finish();
		assertEquals(app.getString(R.string.reminder_saved_info), ShadowToast.getTextOfLatestToast());

		a = input(add);
		((EditText) a.findViewById(R.id.reminder_note)).setText("Hefte");
		a.findViewById(R.id.reminder_type_class).performClick();
		idle();
		// Index 1 is Mathe in the colour-sorted spinner.
		a.classSpinner.setSelection(1); // Mathe: its next lesson is next Tuesday 9:00
		idle();
		a.finish();
		assertTrue(a.isFinishing());

		a = input(add);
		((EditText) a.findViewById(R.id.reminder_note)).setText("Ausflug");
		a.findViewById(R.id.reminder_type_date).performClick();
		// 15 January 2020 is expected to lie in the past for the set clock. Because of that,
		// finish must refuse with reminder_in_past and keep the screen open.
		a.dateButton.performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, 0, 15);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		a.finish();
		assertEquals(app.getString(R.string.reminder_in_past), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// 15 January 2030 at 14:30, which is saved as minute 14 * 60 + 30 = 870.
		pick(a.dateButton, true);
		pick(a.timeButton, false);
		a.colorView.performClick();
		// The gold button's colour is saved as -10496, the value in the expected Ausflug line.
		ShadowDialog.getLatestDialog().findViewById(R.id.ColorPickerButton_Gold).performClick();
		a.finish();
		assertTrue(a.isFinishing());

		// Mathe's next lesson falls seven days after the clock's Tuesday, at minute 540.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 7);
		// Lines appear in the order the three reminders were saved. The class reminder takes
		// Mathe's code, name, start minute and colour.
		assertEquals("reminders\r\nBuch_newline_mitbringen_semicolon_ Seite 3;;;-1;-1;-1;-1;-1;false;false\r\n"
				+ "Hefte;M;Mathe;540;" + next.get(Calendar.DAY_OF_MONTH) + ";" + next.get(Calendar.MONTH) + ";" + next.get(Calendar.YEAR) + ";-16776961;false;false\r\n"
				+ "Ausflug;;;870;15;0;2030;-10496;false;false\r\n", read("reminders.txt"));
		ActivityController<ReminderActivity> c = Robolectric.buildActivity(ReminderActivity.class, new Intent(app, ReminderActivity.class)).setup();
		idle();
		ListView rows = (ListView) c.get().findViewById(R.id.reminder_list);
		assertEquals(3, rows.getChildCount());
		// The 2030 reminder comes first and the undated note last. The note shows its real newline
		// and semicolon again.
		assertTrue(row(rows, 0).startsWith("|Ausflug|Dienstag, 15. Januar 14:30|"));
		assertTrue(row(rows, 2).startsWith("|Buch\nmitbringen; Seite 3||"));
	}

	@Test
	public void inputRefusesMissingClassLessonlessClassAndEmptyInput() throws Exception {
		WidgetTest.setClock(Calendar.TUESDAY, 10 * 60);
		writeWeek();
		// The input screen receives requestCode 30 as an extra.
		Intent add = new Intent(app, ReminderInputActivity.class).putExtra("requestCode", 30);
		ReminderInputActivity a = input(add);
		((EditText) a.findViewById(R.id.reminder_note)).setText("Pinsel");
		a.findViewById(R.id.reminder_type_class).performClick();
		idle();
		// Kunst is in classes.txt but has no line in schedule.txt. No lesson date can be found, so
		// saving is refused.
		a.classSpinner.setSelection(2); // Kunst has no lesson
		idle();
		a.finish();
		assertEquals(app.getString(R.string.reminder_no_lesson), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		a = input(add);
		// With no note and no type chosen, finish shows nothing_to_save and closes without
		// writing.
		a.finish();
		assertEquals(app.getString(R.string.nothing_to_save), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// A classes file with only its header leaves the spinner empty, so choosing the class type
		// cannot pick a class.
		write("classes.txt", "classes\r\n");
		a = input(add);
		((EditText) a.findViewById(R.id.reminder_note)).setText("Pinsel");
		a.findViewById(R.id.reminder_type_class).performClick();
		a.finish();
		assertEquals(app.getString(R.string.select_class_warning), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// None of the three attempts wrote a reminder file.
		assertNull(read("reminders.txt"));
	}

	@Test
	public void reminderFromATimetableLessonKeepsItsClassAndIsMarkedDone() throws Exception {
		// At 8:00, today's 9:00 Mathe lesson is still ahead, so today's date is the expected one.
		WidgetTest.setClock(Calendar.TUESDAY, 8 * 60);
		writeWeek();
		Calendar today = Calendar.getInstance();
		// These are the extras a timetable long press sends; TimetableTest checks the same keys
		// and request code 50.
		ReminderInputActivity a = input(new Intent(app, ReminderInputActivity.class).putExtra("requestCode", 50).putExtra("note", "")
				.putExtra("classCode", "M").putExtra("classFullName", "Mathe").putExtra("time", 540)
				.putExtra("day", today.get(Calendar.DAY_OF_MONTH)).putExtra("month", today.get(Calendar.MONTH))
				.putExtra("year", today.get(Calendar.YEAR)).putExtra("color", -16776961).putExtra("addedFromSchedule", true));
		// A reminder taken from a lesson shows no type choice.
		assertEquals(View.GONE, a.typeGroup.getVisibility());
		((EditText) a.findViewById(R.id.reminder_note)).setText("Zirkel");
		a.finish();
		// The ninth field comes out true for addedFromSchedule. Class, time, date and colour are
		// kept from the extras.
		assertEquals("reminders\r\nZirkel;M;Mathe;540;" + today.get(Calendar.DAY_OF_MONTH) + ";" + today.get(Calendar.MONTH) + ";"
				+ today.get(Calendar.YEAR) + ";-16776961;true;false\r\n", read("reminders.txt"));
	}

	@Test
	public void editDeleteSortAndClearAll() throws Exception {
		WidgetTest.setClock(Calendar.WEDNESDAY, 10 * 60);
		writeWeek();
		write("reminders.txt", reminders());
		ActivityController<ReminderActivity> c = Robolectric.buildActivity(ReminderActivity.class, new Intent(app, ReminderActivity.class)).setup();
		ReminderActivity screen = c.get();
		idle();

		// A long press opens an item menu. Item 0 edits and starts the input screen for a result
		// with request code 40.
		screen.listView.getChildAt(0).performLongClick(); // Hefte
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(40, edit.requestCode);
		ReminderInputActivity a = input(edit.intent);
		assertEquals("Hefte", ((EditText) a.findViewById(R.id.reminder_note)).getText().toString());
		((EditText) a.findViewById(R.id.reminder_note)).setText("Neu");
		// The home button also saves, with note_saved_info instead of the add toast.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertEquals(app.getString(R.string.note_saved_info), ShadowToast.getTextOfLatestToast());
		// The list screen is recreated while the edit is open, so the new instance must handle the
		// result.
		screen = c.recreate().get(); // rotated while the edit was open
		// Delivers the finished editor's result code and data to the new instance, as the system
		// would after rotation.
		shadowOf(screen).receiveResult(edit.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// Pause and resume make the list reload from the file before rows are read.
		c.pause().resume();
		idle();
		assertEquals(3, screen.listView.getChildCount());
		assertEquals("Deutsch|Neu|Morgen 07:50|" + 0x7f020042, row(screen.listView, 0));

		screen.listView.getChildAt(2).performLongClick(); // Nur Notiz
		// Item 1 deletes; the row and its line in reminders.txt go at once.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idle();
		assertEquals(2, screen.listView.getChildCount());
		assertFalse(read("reminders.txt").contains("Nur Notiz"));

		shadowOf(screen).clickMenuItem(R.id.action_order);
		// Item 3 is stored under reminders_sort as the number 3 and applies after the next resume.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3); // earliest first
		idle();
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("reminders_sort", -1));
		c.pause().resume();
		idle();
		// Earliest first puts last Thursday's Alt before tomorrow's Neu.
		assertTrue(row(screen.listView, 0).startsWith("Deutsch|Alt|"));
		assertTrue(row(screen.listView, 1).startsWith("Deutsch|Neu|"));

		// Cancelling the clear-all dialog keeps both reminders.
		shadowOf(screen).clickMenuItem(R.id.action_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, screen.listView.getChildCount());
		shadowOf(screen).clickMenuItem(R.id.action_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, screen.listView.getAdapter().getCount());
		// Confirming removes every row and deletes the file rather than leaving it empty.
		assertNull(read("reminders.txt"));
	}
}
