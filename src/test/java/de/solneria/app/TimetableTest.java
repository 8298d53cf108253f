/*
 * Tests the timetable screens: the week view of ScheduleActivity, the drag editor
 * EditScheduleActivity, the period form PeriodInputActivity, the excuse screen and sharing. Each
 * test starts from schedule.txt with the three lessons M, D and E. The screens are driven with raw
 * touch events, and long presses are reached by advancing the main looper clock. Lesson blocks are
 * checked by their key and by their position against the grid's day headers and period rows. What
 * the editors save is read back with saved, which loads a fresh ScheduleStore from the file.
 */
package de.solneria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
	/**
	 * Fields are name, code, room, an empty field, start and end minute of day, day slot (1 is
	 * Monday, see next) and colour. M is Monday 7:50 to 8:50 (470 to 530), D is Wednesday 9:00 to
	 * 10:00 and E is Wednesday 10:15 to 11:15.
	 */
	static final String M = "Mathematik;M;A1;;470;530;1;-16776961", D = "Deutsch;D;;;540;600;3;-4194280",
			E = "Englisch;E;;;615;675;3;-13388315";
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The header line "schedule" must come first; the week view test shows that another header
		// is refused.
		write("schedule.txt", "schedule\r\n" + M + "\r\n" + D + "\r\n" + E + "\r\n");
	}

	void write(String file, String text) throws Exception {
		FileOutputStream out = app.openFileOutput(file, Context.MODE_PRIVATE);
		out.write(text.getBytes());
		out.close();
	}

	List<String> saved() throws Exception {
		ScheduleStore store = new ScheduleStore(app);
		// A new store reads the file, so this shows what was saved rather than what a screen
		// holds; tests compare with contains, not by position.
		store.loadSchedule();
		List<String> lines = new ArrayList<String>();
		for (Object c : store.schedule.getAllLessons()) lines.add(((Course) c).serialize());
		return lines;
	}

	static void idle(long ms) {
		// Advances the main looper clock by ms and runs whatever falls due, such as the long-press
		// timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are relative to the view receiving the event. Down time and event time are
		// the same instant, and the event is recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Presses the view, holds until the drag starts, moves to the screen point and ends there. */
	static void drag(Activity a, View from, float x, float y, int endAction) {
		// Events go to the decor view at screen coordinates, so one gesture can start on the
		// palette or grid and end anywhere in the window.
		View decor = a.getWindow().getDecorView();
		int[] l = new int[2];
		from.getLocationOnScreen(l);
		touch(decor, MotionEvent.ACTION_DOWN, l[0] + 5, l[1] + 5);
		// Holding for 600 ms passes the long-press timeout, so the drag has begun before the first
		// move.
		idle(600);
		touch(decor, MotionEvent.ACTION_MOVE, x, y);
		// The second move and the end event both land one pixel past the target, so the drop point
		// is x + 1, y + 1.
		touch(decor, MotionEvent.ACTION_MOVE, x + 1, y + 1);
		touch(decor, endAction, x + 1, y + 1);
		// Lets the drop and its posted work finish.
		idle(600);
	}

	/** Children of the grid: the period rows, the day headers (Mon-Fri) and the lesson blocks. */
	static List<View> grid(Activity a, Class<?> kind) {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.schedule_grid);
		List<View> views = new ArrayList<View>();
		// Uses exact class equality, not instanceof, so TextView.class picks only plain TextViews
		// and no subclass. Hidden children are left out.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getChildAt(i).getClass() == kind && grid.getChildAt(i).getVisibility() == View.VISIBLE)
				views.add(grid.getChildAt(i));
		return views;
	}

	/** Screen point inside the slot of a day (1-5) and period (1-7). */
	static int[] slot(Activity a, int day, int period) {
		int[] l = new int[2];
		a.findViewById(R.id.schedule_grid).getLocationOnScreen(l);
		// For example, slot(a, 2, 2) is 5 px inside the second day header's column and the second
		// period row's top, both offset by the grid's screen position.
		return new int[] { l[0] + grid(a, TextView.class).get(day - 1).getLeft() + 5,
				l[1] + grid(a, LessonRowView.class).get(period - 1).getTop() + 5 };
	}

	/** The timetable view, driven after the access check: what onResume does once the code passed. */
	ScheduleActivity weekView() {
		// The chain ends at visible and leaves out setup's postCreate.
		return Robolectric.buildActivity(ScheduleActivity.class, new Intent(app, ScheduleActivity.class))
				.create().start().resume().visible().get();
	}

	static ClassItemView block(Activity a, String key) {
		for (View v : grid(a, ClassItemView.class))
			if (((ClassItemView) v).item.key.equals(key)) return (ClassItemView) v;
		return null;
	}

	/** Colour of the block (its drawable's own). */
	static int color(View v) {
		// Returns the colour last set on the block's GradientDrawable.
		return shadowOf((GradientDrawable) v.getBackground()).getLastSetColor();
	}

	Intent nextStarted() {
		// Removes the intent it returns from the queue of started activities.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void weekViewDrawsLessonsByDayAndTimeWithPressLookAndOneTimeHint() throws Exception {
		ScheduleActivity a = weekView();
		List<View> rows = grid(a, LessonRowView.class), days = grid(a, TextView.class);
		ClassItemView m = block(a, "M"), d = block(a, "D"), e = block(a, "E");
		assertEquals(3, grid(a, ClassItemView.class).size());
		// M sits in the first day column and first period row, D in the third column and second
		// row, and E in the third row.
		assertEquals(days.get(0).getLeft(), m.getLeft());
		assertEquals(days.get(2).getLeft(), d.getLeft());
		assertEquals(rows.get(0).getTop(), m.getTop());
		assertEquals(rows.get(1).getTop(), d.getTop());
		assertEquals(rows.get(2).getTop(), e.getTop());
		assertEquals(-16776961, color(m));
		assertEquals(-4194280, color(d));
		assertEquals("A1", ((TextView) m.findViewById(R.id.schedule_location)).getText().toString());
		// A lesson with no room hides the room label instead of showing it empty.
		assertEquals(View.GONE, d.findViewById(R.id.schedule_location).getVisibility());

		View grid = a.findViewById(R.id.schedule_grid);
		// A 100 ms press, shorter than a long press, shows a placeholder positioned on the pressed
		// block.
		touch(grid, MotionEvent.ACTION_DOWN, d.getLeft() + 5, d.getTop() + 5);
		idle(100);
		View press = a.scheduleView.placeholderView;
		assertEquals(d.getTop(), ((ViewGroup.MarginLayoutParams) press.getLayoutParams()).topMargin);
		assertEquals(d.getLeft(), ((ViewGroup.MarginLayoutParams) press.getLayoutParams()).leftMargin);
		touch(grid, MotionEvent.ACTION_UP, d.getLeft() + 5, d.getTop() + 5);
		idle(10);
		// Release removes and hides the placeholder, and a tap shows the long-press hint.
		assertNull(a.scheduleView.placeholderView);
		assertEquals(View.GONE, press.getVisibility());
		assertEquals(a.getString(R.string.long_press_hint), ShadowToast.getTextOfLatestToast());
		touch(grid, MotionEvent.ACTION_DOWN, m.getLeft() + 5, m.getTop() + 5);
		touch(grid, MotionEvent.ACTION_UP, m.getLeft() + 5, m.getTop() + 5);
		idle(10);
		// The second tap shows no further toast.
		assertEquals(1, ShadowToast.shownToastCount());

		// A file whose first line is not "schedule" is refused with schedule_not_found.
		write("schedule.txt", "Stundenplan\r\n" + M + "\r\n");
		weekView();
		assertEquals(app.getString(R.string.schedule_not_found), ShadowToast.getTextOfLatestToast());
	}

	static Calendar next(int day, int minute) {
		// Starts today at the given minute and steps one day at a time until DAY_OF_WEEK is day +
		// 1 and the time is not before now. Day 1 with 470 gives the coming Monday at 7:50, or
		// today if it is Monday before 7:50; seconds are kept from now.
		Calendar now = Calendar.getInstance(), c = (Calendar) now.clone();
		c.set(Calendar.HOUR_OF_DAY, minute / 60);
		c.set(Calendar.MINUTE, minute % 60);
		while (c.get(Calendar.DAY_OF_WEEK) != day + 1 || c.before(now)) c.add(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	void longPressAndChoose(ScheduleActivity a, View lesson, int item) {
		View grid = a.findViewById(R.id.schedule_grid);
		// Holding for 600 ms makes it a long press, so the lesson's menu opens and item is clicked
		// in it.
		touch(grid, MotionEvent.ACTION_DOWN, lesson.getLeft() + 5, lesson.getTop() + 5);
		idle(600);
		touch(grid, MotionEvent.ACTION_UP, lesson.getLeft() + 5, lesson.getTop() + 5);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void lessonLongPressOpensHomeworkAndReminderInputForItsNextDate() {
		ScheduleActivity a = weekView();
		// Columns are block, menu item, expected screen, class code, name, day slot, start minute
		// and colour. Item 0 opens homework input for M, and item 1 opens reminder input for E.
		Object[][] cases = { { block(a, "M"), 0, HomeworkInputActivity.class, "M", "Mathematik", 1, 470, -16776961 },
				{ block(a, "E"), 1, ReminderInputActivity.class, "E", "Englisch", 3, 615, -13388315 } };
		for (Object[] c : cases) {
			longPressAndChoose(a, (View) c[0], (Integer) c[1]);
			Intent i = nextStarted();
			assertEquals(((Class<?>) c[2]).getName(), i.getComponent().getClassName());
			// Request code 50 marks a start from the timetable.
			assertEquals(50, i.getIntExtra("requestCode", 0));
			assertEquals(c[3], i.getStringExtra("classCode"));
			assertEquals(c[4], i.getStringExtra("classFullName"));
			assertEquals(c[6], i.getIntExtra("time", 0));
			assertEquals(c[7], i.getIntExtra("color", 0));
			// The day, month and year extras must name the lesson's next occurrence.
			Calendar when = next((Integer) c[5], (Integer) c[6]);
			assertEquals(when.get(Calendar.DAY_OF_MONTH), i.getIntExtra("day", 0));
			assertEquals(when.get(Calendar.MONTH), i.getIntExtra("month", -1));
			assertEquals(when.get(Calendar.YEAR), i.getIntExtra("year", 0));
		}
		// A long press on an empty slot opens no menu.
		int dialogs = ShadowDialog.getShownDialogs().size();
		View grid = a.findViewById(R.id.schedule_grid);
		// This point is in M's column and D's row, which is Monday period 2, where no lesson lies.
		touch(grid, MotionEvent.ACTION_DOWN, block(a, "M").getLeft() + 5, block(a, "D").getTop() + 5);
		idle(600);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void editorDragsInABoxMovesAndTrashesLessonsAndSavesOnPause() throws Exception {
		// Chemie is the only class in the file, and the preference set next marks the standard
		// classes as already copied.
		write("classes.txt", "classes\r\nChemie;Ch;;;0;0;6;-256\r\n");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("copied_standard_classes", true).commit();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ActivityController<EditScheduleActivity> c = Robolectric.buildActivity(EditScheduleActivity.class,
				new Intent(app, EditScheduleActivity.class)).setup();
		EditScheduleActivity a = c.get();
		// Palette child 1 is the Chemie box, which the key check below confirms.
		ClassItemView box = (ClassItemView) ((ViewGroup) a.findViewById(R.id.schedule_palette)).getChildAt(1);
		int[] to = slot(a, 2, 2);
		drag(a, box, to[0], to[1], MotionEvent.ACTION_UP);
		// Starting the drag vibrates for 35 ms.
		assertEquals(35, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Dropped on Tuesday period 2, Chemie takes that period's 540 to 600 and day slot 2.
		assertEquals("Chemie;Ch;;;540;600;2;-256", block(a, "Ch").item.serialize());
		to = slot(a, 5, 3);
		// M moves to Friday period 3 and is saved as 615 to 675 with slot 5.
		drag(a, block(a, "M"), to[0], to[1], MotionEvent.ACTION_UP);
		// Onto a slot taken by another lesson: the lesson stays where it was.
		to = slot(a, 3, 3);
		drag(a, block(a, "D"), to[0], to[1], MotionEvent.ACTION_UP);
		assertEquals(D, block(a, "D").item.serialize());
		View layer = a.findViewById(R.id.schedule_drag_layer);
		int[] l = new int[2];
		layer.getLocationOnScreen(l);
		// Dropping 10 px above the bottom of the drag layer deletes D, and the trash area hides
		// again afterwards.
		drag(a, block(a, "D"), l[0] + 100, l[1] + layer.getHeight() - 10, MotionEvent.ACTION_UP);
		assertNull(block(a, "D"));
		assertEquals(View.GONE, a.findViewById(R.id.schedule_trash).getVisibility());
		// A drag the system cancels must not lose the lesson.
		to = slot(a, 1, 1);
		drag(a, block(a, "E"), to[0], to[1], MotionEvent.ACTION_CANCEL);
		assertNotNull(block(a, "E"));
		// Pausing the editor writes schedule.txt.
		c.pause();

		List<String> week = saved();
		// The three lessons are Chemie, the moved M, and E wherever it ended.
		assertEquals(3, week.size());
		assertTrue(week.contains("Chemie;Ch;;;540;600;2;-256"));
		assertTrue(week.contains("Mathematik;M;A1;;615;675;5;-16776961"));
		assertTrue(week.contains(block(a, "E").item.serialize()));
		ScheduleActivity view = weekView();
		assertEquals(3, grid(view, ClassItemView.class).size());
		// The week view puts M in the fifth day column, which is Friday.
		assertEquals(grid(view, TextView.class).get(4).getLeft(), block(view, "M").getLeft());
	}

	TimePickerDialog pick(EditScheduleActivity a, String key, int item) {
		// Tapping a block opens its menu; item 1 edits the start time and item 2 the end time.
		block(a, key).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Android prepares a managed dialog on every showDialog, Robolectric's shadow only the first time.
		a.onPrepareDialog(item, picker);
		return picker;
	}

	static void setTime(TimePickerDialog p, int hour, int minute) {
		p.updateTime(hour, minute);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static int minuteOfDay(TimePickerDialog p) {
		// Reads the picker's hour and minute from its saved state; 7:50 gives 7 * 60 + 50 = 470.
		return p.onSaveInstanceState().getInt("hour") * 60 + p.onSaveInstanceState().getInt("minute");
	}

	@Test
	public void tappedLessonGetsNewRoomAndTimesAndRefusesBadOnes() throws Exception {
		ActivityController<EditScheduleActivity> c = Robolectric.buildActivity(EditScheduleActivity.class,
				new Intent(app, EditScheduleActivity.class)).setup();
		EditScheduleActivity a = c.get();
		// "B;2" is refused with ex_point_in_lesson_name because a semicolon would split the saved
		// line's fields. "B2" is then accepted.
		for (String room : new String[] { "B;2", "B2" }) {
			block(a, "M").performClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			EditText field = (EditText) shadowOf(dialog).getView();
			// The field opens with the current room, A1 both times, since the first value was
			// refused.
			assertEquals("A1", field.getText().toString());
			field.setText(room);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(10);
		}
		assertEquals(app.getString(R.string.ex_point_in_lesson_name), ShadowToast.getTextOfLatestToast());
		assertEquals("B2", ((TextView) block(a, "M").findViewById(R.id.schedule_location)).getText().toString());

		TimePickerDialog start = pick(a, "M", 1);
		assertEquals(470, minuteOfDay(start));
		setTime(start, 9, 0);
		// 9:00 lies after M's 8:50 end, so the start is refused with invalid_time.
		assertEquals(app.getString(R.string.invalid_time), ShadowToast.getTextOfLatestToast());
		int top = block(a, "M").getTop();
		setTime(pick(a, "M", 1), 8, 0);
		idle(10);
		// Starting at 8:00 instead of 7:50 moves the block down.
		assertTrue(block(a, "M").getTop() > top);
		// Each lesson's pickers open at its own times.
		assertEquals(540, minuteOfDay(pick(a, "D", 1)));
		TimePickerDialog end = pick(a, "E", 2);
		assertEquals(675, minuteOfDay(end));
		// An end of 11:30 saves as 690.
		setTime(end, 11, 30);
		c.pause();
		List<String> week = saved();
		// M keeps its end of 530 and E its start of 615; only the edited values change.
		assertTrue(week.contains("Mathematik;M;B2;;480;530;1;-16776961"));
		assertTrue(week.contains("Englisch;E;;;615;690;3;-13388315"));
	}

	@Test
	public void editorMenuHidesRoomsResetsAfterConfirmationAndOpensNewClass() throws Exception {
		EditScheduleActivity a = Robolectric.buildActivity(EditScheduleActivity.class,
				new Intent(app, EditScheduleActivity.class)).setup().get();
		shadowOf(a).clickMenuItem(R.id.edit_schedule_roomsettings);
		// Room settings item 1 hides rooms, and a week view built afterwards shows no room on M.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ScheduleActivity view = weekView();
		assertEquals(View.GONE, block(view, "M").findViewById(R.id.schedule_location).getVisibility());

		// Pressing negative first keeps the three lessons; positive then clears them all and
		// deletes schedule.txt.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			assertEquals(3, grid(a, ClassItemView.class).size());
			shadowOf(a).clickMenuItem(R.id.edit_schedule_delete_all);
			AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(a.getString(R.string.edit_schedule_delete_all_sure), shadowOf(sure).getMessage());
			sure.getButton(button).performClick();
			idle(10);
		}
		assertEquals(0, grid(a, ClassItemView.class).size());
		assertFalse(a.getFileStreamPath("schedule.txt").exists());

		a.findViewById(R.id.schedule_new_class).performClick();
		assertEquals(ClassInputActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	PeriodInputActivity periodForm(Intent intent) {
		// Runs work posted during setup before fields are read.
		PeriodInputActivity a = Robolectric.buildActivity(PeriodInputActivity.class, intent).setup().get();
		idle(10);
		return a;
	}

	static String button(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void periodFormValidatesSavesAndOpensTheNextPeriod() throws Exception {
		// With only the header there is no class to choose, so saving fails with
		// error_course_missing.
		write("classes.txt", "classes\r\n");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("copied_standard_classes", true).commit();
		PeriodInputActivity a = periodForm(new Intent(app, PeriodInputActivity.class));
		shadowOf(a).clickMenuItem(R.id.action_save);
		assertEquals(app.getString(R.string.error_course_missing), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		write("classes.txt", "classes\r\nPhysik;Ph;P1;;0;0;6;-3628344\r\nMusik;Mu;;;0;0;6;-13388315\r\n");
		a = periodForm(new Intent(app, PeriodInputActivity.class));
		// A new form starts at 7:50.
		assertEquals("7:50", button(a, R.id.btnStartTime));
		Spinner course = (Spinner) a.findViewById(R.id.spinnerCourse);
		// The spinner's order is not assumed, so Physik is chosen by its label.
		course.setSelection(course.getItemAtPosition(0).toString().equals("Physik") ? 0 : 1);
		a.findViewById(R.id.radioDayThu).performClick();
		((Spinner) a.findViewById(R.id.spinnerPeriod)).setSelection(2);
		idle(10);
		// Period index 2 sets 10:15 to 11:15, and the room field takes the class's room P1.
		assertEquals("10:15", button(a, R.id.btnStartTime));
		assertEquals("11:15", button(a, R.id.btnEndTime));
		assertEquals("P1", ((EditText) a.findViewById(R.id.etRoom)).getText().toString());
		((EditText) a.findViewById(R.id.etRoom)).setText("P;2");
		// Saving and opening the next form is refused for a room containing a semicolon.
		shadowOf(a).clickMenuItem(R.id.action_plusone);
		assertEquals(app.getString(R.string.error_room), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.etRoom)).setText("P2");
		shadowOf(a).clickMenuItem(R.id.action_plusone);
		assertTrue(a.isFinishing());
		// Thursday is slot 4, and the times 615 to 675 follow from the period.
		assertTrue(saved().contains("Physik;Ph;P2;;615;675;4;-3628344"));

		// The next form opens on Thursday at the following period, starting 11:25.
		PeriodInputActivity b = periodForm(nextStarted());
		assertEquals("11:25", button(b, R.id.btnStartTime));
		assertTrue(((android.widget.RadioButton) b.findViewById(R.id.radioDayThu)).isChecked());
		b.findViewById(R.id.btnStartTime).performClick();
		setTime((TimePickerDialog) ShadowDialog.getLatestDialog(), 13, 0);
		shadowOf(b).clickMenuItem(R.id.action_save);
		// A start of 13:00 is refused with error_times_illogical until the end is moved to 13:45.
		assertEquals(app.getString(R.string.error_times_illogical), ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.btnEndTime).performClick();
		setTime((TimePickerDialog) ShadowDialog.getLatestDialog(), 13, 45);
		course = (Spinner) b.findViewById(R.id.spinnerCourse);
		course.setSelection(course.getItemAtPosition(0).toString().equals("Musik") ? 0 : 1);
		shadowOf(b).clickMenuItem(R.id.action_save);
		assertTrue(b.isFinishing());
		// 13:00 to 13:45 saves as 780 to 825.
		assertTrue(saved().contains("Musik;Mu;;;780;825;4;-13388315"));

		PeriodInputActivity cancelled = periodForm(new Intent(app, PeriodInputActivity.class));
		shadowOf(cancelled).clickMenuItem(R.id.action_cancel);
		assertTrue(cancelled.isFinishing());
		// Cancelling closes without saving: the three lessons from setUp plus the two saved here
		// make five.
		assertEquals(app.getString(R.string.toast_course_cancelled), ShadowToast.getTextOfLatestToast());
		assertEquals(5, saved().size());
	}

	@Test
	public void excuseScreenCreatesRemindersForTheSelectedLessons() throws Exception {
		ExcuseReminderActivity a = Robolectric.buildActivity(ExcuseReminderActivity.class,
				new Intent(app, ExcuseReminderActivity.class)).setup().get();
		// E is tapped twice so it ends unselected, leaving only M and D to get reminders.
		for (String key : new String[] { "M", "E", "E", "D" }) {
			// These coordinates are local to the block, which receives the events itself.
			touch(block(a, key), MotionEvent.ACTION_DOWN, 5, 5);
			idle(100);
			touch(block(a, key), MotionEvent.ACTION_UP, 5, 5);
		}
		// Selected again: unselected, back in its class colour.
		assertEquals(-13388315, color(block(a, "E")));
		// The do menu item writes the reminders and closes the screen.
		shadowOf(a).clickMenuItem(R.id.excuse_reminder_do);
		assertTrue(a.isFinishing());

		ScheduleStore store = new ScheduleStore(app);
		store.loadReminders();
		assertEquals(2, store.reminderList.size());
		for (Object o : store.reminderList) {
			Reminder r = (Reminder) o;
			// Each reminder is matched to its lesson by class code.
			Course lesson = r.subject.equals("M") ? block(a, "M").item : block(a, "D").item;
			// Its date is that lesson's next occurrence, computed the same way next does for the
			// timetable.
			Calendar when = next(lesson.slot, lesson.minValue);
			assertEquals(app.getString(R.string.excuse_reminder_note), r.getNote());
			assertEquals(lesson.title, r.description);
			assertEquals(lesson.minValue, r.minutes);
			assertEquals(when.get(Calendar.DAY_OF_MONTH), r.day);
			assertEquals(when.get(Calendar.MONTH), r.month);
			// Marked as coming from the timetable, as in the reminder screen tests.
			assertTrue(r.addedFromSchedule);
		}
	}

	Intent shared(ScheduleActivity a, int item) {
		shadowOf(a).clickMenuItem(item);
		// Waiting 250 ms lets the share work posted by the menu item run before the chooser is
		// read.
		idle(250);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser;
	}

	@Test
	public void timetableIsSharedAsTextAndAsImageThroughTheProvider() throws Exception {
		ScheduleActivity a = weekView();
		Intent text = shared(a, R.id.share_schedule_text);
		Intent send = text.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.send_schedule), text.getCharSequenceExtra(Intent.EXTRA_TITLE));
		assertEquals("text/plain", send.getType());
		// Plain text is sent as the schedule.txt file through the app's content provider.
		assertEquals(Uri.parse("content://de.solneria.app.provider/schedule.txt"), send.getParcelableExtra(Intent.EXTRA_STREAM));

		Intent image = shared(a, R.id.share_schedule_screenshot);
		send = image.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.send_screenshot), image.getCharSequenceExtra(Intent.EXTRA_TITLE));
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse("content://de.solneria.app.provider/schedule_background_portrait.jpeg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		byte[] jpeg = Files.readAllBytes(a.getFileStreamPath("schedule_background_portrait.jpeg").toPath());
		// Every JPEG file starts with FF D8, so a picture was written.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Rendering the screenshot clears the needs_refresh_portrait flag, and the progress dialog
		// is closed again.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("needs_refresh_portrait", true));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With activity checks on, a start that no activity can handle fails, and the screen
		// reports no_application_available.
		shadowOf(app).checkActivities(true);
		shadowOf(a).clickMenuItem(R.id.share_schedule_text);
		idle(250);
		assertEquals(a.getString(R.string.no_application_available), ShadowToast.getTextOfLatestToast());
	}
}
