package de.solneria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	static void write(String text) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("homework.txt", 0);
		out.write(text.getBytes());
		out.close();
	}

	static String read() throws Exception {
		return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "homework.txt").toPath()));
	}

	static ListView list(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.listView);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv;
	}

	static void file(String name, String text) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0);
		out.write(text.getBytes());
		out.close();
	}

	@Test
	public void add() throws Exception {
		file("classes.txt", "classes\r\nMathe;M;R1;T1;0;0;0;-16776961\r\nDeutsch;D;R2;T2;0;0;0;-65536\r\n");
		file("schedule.txt", "schedule\r\nMathe;M;R1;T1;480;525;1;-16776961\r\nDeutsch;D;R2;T2;535;580;2;-65536\r\n");
		ActivityController<HomeworkActivity> c = Robolectric.buildActivity(HomeworkActivity.class).setup();
		HomeworkActivity a = c.get();
		shadowOf(a).clickMenuItem(R.id.action_add);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println(started + " " + started.getExtras());
		c.pause();
		HomeworkInputActivity in = Robolectric.buildActivity(HomeworkInputActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.Spinner sp = (android.widget.Spinner) in.findViewById(R.id.select_class_spinner);
		System.out.println("spinner count " + sp.getCount() + " sel " + sp.getSelectedItemPosition() + " code " + in.classCode);
		sp.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("sel " + sp.getSelectedItemPosition() + " code " + in.classCode + " date " + ((TextView) in.findViewById(R.id.todo_date_text)).getText());
		in.findViewById(R.id.todo_date_text).performClick();
		android.app.DatePickerDialog dp = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(2030, 0, 8);
		dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("date " + ((TextView) in.findViewById(R.id.todo_date_text)).getText() + " " + in.selectedDate.getTime() + " notime " + in.noTimeAvailable);
		((android.widget.EditText) in.findViewById(R.id.type_note)).setText("Aufsatz");
		shadowOf(in).clickMenuItem(R.id.action_save);
		System.out.println("finishing " + in.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());
		System.out.println(read());
		c.resume();
		ListView lv = list(a);
		System.out.println("page " + a.tabs.currentPage + " count " + lv.getAdapter().getCount());
		a.tabs.getChildAt(0).performClick();
		lv = list(a);
		System.out.println("page " + a.tabs.currentPage + " count " + lv.getAdapter().getCount() + " " + ((TextView) lv.getChildAt(0).findViewById(R.id.hour_time)).getText()+ " " + ((TextView) lv.getChildAt(0).findViewById(R.id.date)).getText());
	}

	@Test
	public void edit() throws Exception {
		file("classes.txt", "classes\r\nMathe;M;R1;T1;0;0;0;-16776961\r\nDeutsch;D;R2;T2;0;0;0;-65536\r\n");
		file("schedule.txt", "schedule\r\nMathe;M;R1;T1;480;525;1;-16776961\r\nDeutsch;D;R2;T2;535;580;2;-65536\r\n");
		write("homework\r\nMathe S. 5;M;Mathe;480;7;0;2030;-16776961;false;false\r\nDeutsch;D;Deutsch;-1;2;0;2030;-65536;false;false\r\n");
		ActivityController<HomeworkActivity> c = Robolectric.buildActivity(HomeworkActivity.class).setup();
		HomeworkActivity a = c.get();
		a.tabs.getChildAt(0).performClick();
		ListView lv = list(a);
		System.out.println(((TextView) lv.getChildAt(1).findViewById(R.id.homework_name)).getText());
		lv.getChildAt(1).performLongClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(d).clickOnItem(0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
		System.out.println(started.getExtras());
		c.pause();
		HomeworkInputActivity in = Robolectric.buildActivity(HomeworkInputActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("title " + in.getTitle() + " code " + in.classCode + " date " + ((TextView) in.findViewById(R.id.todo_date_text)).getText());
		((android.widget.EditText) in.findViewById(R.id.type_note)).setText("Mathe S. 6");
		shadowOf(in).clickMenuItem(R.id.action_save);
		System.out.println("finishing " + in.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(started, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		System.out.println(read());
		c.resume();
		lv = list(a);
		System.out.println("page " + a.tabs.currentPage + " count " + lv.getAdapter().getCount());
	}

	@Test
	public void unreadable() throws Exception {
		write("garbage\r\nMathe;M;Mathe;480;1;0;2030;-16776961;false;false\r\n");
		ActivityController<HomeworkActivity> c = Robolectric.buildActivity(HomeworkActivity.class).setup();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		c.pause();
		System.out.println("file [" + read() + "]");
	}

	@Test
	public void explore() throws Exception {
		write("homework\r\nMathe S. 5;M;Mathe;480;1;0;2030;-16776961;false;false\r\nDeutsch;D;Deutsch;-1;2;0;2030;-65536;false;true\r\n");
		ActivityController<HomeworkActivity> c = Robolectric.buildActivity(HomeworkActivity.class).setup();
		HomeworkActivity a = c.get();
		ListView lv = list(a);
		System.out.println("page " + a.tabs.currentPage + " count " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
		a.tabs.getChildAt(0).performClick();
		lv = list(a);
		System.out.println("page " + a.tabs.currentPage + " count " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
		View row = lv.getChildAt(0);
		System.out.println(((TextView) row.findViewById(R.id.homework_name)).getText());
		System.out.println(row.performLongClick());
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println(d);
		if (d instanceof AlertDialog) {
			AlertDialog ad = (AlertDialog) d;
			System.out.println(ad.getListView().getAdapter().getCount());
			shadowOf(ad).clickOnItem(1);
		}
		System.out.println(read());
	}
}
