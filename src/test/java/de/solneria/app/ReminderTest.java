package de.solneria.app;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.*;
import android.view.View;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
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

	String read(String name) throws Exception {
		File f = app.getFileStreamPath(name);
		if (!f.exists()) return null;
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	void writeClasses() throws Exception {
		write("classes.txt", "classes\r\nMathe;M;;;0;0;6;-16776961\r\nDeutsch;D;;;0;0;6;-65536\r\n");
		write("schedule.txt", "schedule\r\nMathe;M;B12;;540;600;2;-16776961\r\nDeutsch;D;A1;;470;530;4;-65536\r\n");
	}

	@Test
	public void explore() throws Exception {
		setClock(Calendar.TUESDAY, 10 * 60);
		writeClasses();
		ActivityController<ReminderInputActivity> c = Robolectric.buildActivity(ReminderInputActivity.class,
				new Intent(app, ReminderInputActivity.class).putExtra("requestCode", 30)).setup();
		ReminderInputActivity a = c.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.reminder_note)).setText("Hefte");
		((RadioButton) a.findViewById(R.id.reminder_type_class)).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " date " + a.dateButton.getText() + " " + a.timeButton.getText() + " class " + a.classCode);
		a.classSpinner.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("after spinner date " + a.dateButton.getText() + " " + a.timeButton.getText() + " class " + a.classCode);
		a.finish();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " finishing " + a.isFinishing());
		System.out.println(read("reminders.txt"));
	}

	@Test
	public void explore50() throws Exception {
		setClock(Calendar.TUESDAY, 8 * 60);
		writeClasses();
		Intent in = new Intent(app, ReminderInputActivity.class).putExtra("requestCode", 50).putExtra("note", "")
			.putExtra("classCode", "M").putExtra("classFullName", "Mathe").putExtra("time", 540)
			.putExtra("day", 15).putExtra("month", 11).putExtra("year", 2026).putExtra("color", -16776961).putExtra("addedFromSchedule", true);
		ReminderInputActivity a = Robolectric.buildActivity(ReminderInputActivity.class, in).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("50: class " + a.classCode + " date " + a.dateButton.getText() + " " + a.timeButton.getText());
		((EditText) a.findViewById(R.id.reminder_note)).setText("Zirkel");
		a.finish();
		System.out.println("50 toast " + ShadowToast.getTextOfLatestToast() + " finishing " + a.isFinishing());
		System.out.println(read("reminders.txt"));
	}

	@Test
	public void exploreList() throws Exception {
		setClock(Calendar.TUESDAY, 10 * 60);
		write("reminders.txt", "reminders\r\nHefte;M;Mathe;540;16;11;2026;-16776961;false;false\r\nNur Notiz;;;-1;-1;-1;-1;-1;false;false\r\nAlt;D;Deutsch;470;10;11;2026;-65536;false;false\r\n");
		ActivityController<ReminderActivity> c = Robolectric.buildActivity(ReminderActivity.class, new Intent(app, ReminderActivity.class)).setup();
		ReminderActivity a = c.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.reminder_list);
		System.out.println("children " + lv.getChildCount() + " count " + lv.getAdapter().getCount());
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			System.out.println(((TextView) r.findViewById(R.id.textSubject)).getText() + " | " + ((TextView) r.findViewById(R.id.textDescription)).getText() + " | " + ((TextView) r.findViewById(R.id.textDate)).getText()
				+ " | icon " + shadowOf(((ImageView) r.findViewById(R.id.icon_reminder_done)).getDrawable()).getCreatedFromResId());
		}
		shadowOf(lv).performItemClick(0);
		System.out.println("hint " + ShadowToast.getTextOfLatestToast());
		// edit
		shadowOf(a).clickMenuItem(R.id.action_order);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("sort dialog " + d);
		shadowOf((android.app.AlertDialog) d).clickOnItem(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("sorted " + ((Reminder) a.listView.getAdapter().getItem(i)).getNote());
		System.out.println(android.preference.PreferenceManager.getDefaultSharedPreferences(a).getInt("reminders_sort", -5));
	}

	@Test
	public void exploreEdit() throws Exception {
		setClock(Calendar.TUESDAY, 10 * 60);
		writeClasses();
		write("reminders.txt", "reminders\r\nHefte;M;Mathe;540;16;11;2026;-16776961;false;false\r\nNur Notiz;;;-1;-1;-1;-1;-1;false;false\r\nAlt;D;Deutsch;470;10;11;2026;-65536;false;false\r\n");
		ActivityController<ReminderActivity> c = Robolectric.buildActivity(ReminderActivity.class, new Intent(app, ReminderActivity.class)).setup();
		ReminderActivity a = c.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.reminder_list);
		System.out.println("longclick " + lv.getChildAt(1).performLongClick());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("ctx dialog " + d);
		if (d instanceof android.app.AlertDialog) {
			ListView items = ((android.app.AlertDialog) d).getListView();
			System.out.println("items " + (items == null ? null : items.getAdapter().getCount()));
			shadowOf((android.app.AlertDialog) d).clickOnItem(0);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult ir = shadowOf(a).getNextStartedActivityForResult();
		System.out.println("started " + ir.intent + " " + ir.requestCode + " " + ir.intent.getExtras());
		ReminderInputActivity in = Robolectric.buildActivity(ReminderInputActivity.class, ir.intent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("edit class " + in.classCode + " checked " + in.typeGroup.getCheckedRadioButtonId() + " date " + in.dateButton.getText() + " title " + in.getTitle());
		((RadioButton) in.findViewById(R.id.reminder_type_date)).performClick();
		in.dateButton.performClick();
		Dialog dd = ShadowDialog.getLatestDialog();
		System.out.println("date dialog " + dd);
		((DatePickerDialog) dd).updateDate(2026, 11, 18);
		System.out.println("picker " + ((DatePickerDialog) dd).getDatePicker().getYear()+"-"+((DatePickerDialog) dd).getDatePicker().getMonth()+"-"+((DatePickerDialog) dd).getDatePicker().getDayOfMonth() + " enabled " + in.dateButton.isEnabled());
		((DatePickerDialog) dd).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("cal " + in.calendar.getTime() + " dateChanged " + in.dateChanged);
		in.timeButton.performClick();
		Dialog td = ShadowDialog.getLatestDialog();
		((TimePickerDialog) td).updateTime(14, 30);
		((TimePickerDialog) td).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		System.out.println("after pickers " + in.dateButton.getText() + " " + in.timeButton.getText());
		in.colorView.performClick();
		Dialog cd = ShadowDialog.getLatestDialog();
		cd.findViewById(R.id.ColorPickerButton_Gold).performClick();
		System.out.println("color " + Integer.toHexString(in.color) + " showing " + cd.isShowing());
		shadowOf(in).clickMenuItem(android.R.id.home);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " finishing " + in.isFinishing() + " result " + shadowOf(in).getResultCode());
		shadowOf(a).receiveResult(ir.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		c.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println(read("reminders.txt"));
		lv = (ListView) a.findViewById(R.id.reminder_list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			System.out.println(((TextView) r.findViewById(R.id.textSubject)).getText() + " | " + ((TextView) r.findViewById(R.id.textDescription)).getText() + " | " + ((TextView) r.findViewById(R.id.textDate)).getText());
		}
		lv.getChildAt(0).performLongClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("after delete " + read("reminders.txt"));
		shadowOf(a).clickMenuItem(R.id.action_delete);
		android.app.AlertDialog conf = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		conf.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("after clear " + read("reminders.txt") + " count " + a.listView.getAdapter().getCount());
		shadowOf(a).clickMenuItem(R.id.action_add);
		System.out.println("add -> " + shadowOf(app).getNextStartedActivity().getExtras());
		shadowOf(a).clickMenuItem(R.id.action_help);
		System.out.println("help -> " + shadowOf(app).getNextStartedActivity().getExtras());
	}
}
