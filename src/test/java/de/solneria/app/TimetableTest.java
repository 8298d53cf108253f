package de.solneria.app;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	static void write(String file, String text) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE);
		out.write(text.getBytes());
		out.close();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void explore() throws Exception {
		write("schedule.txt", "schedule\r\nMathematik;M;A1;;470;530;1;-16776961\r\nDeutsch;D;;;540;600;3;-4194280\r\n");
		ActivityController<ScheduleActivity> c = Robolectric.buildActivity(ScheduleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class).putExtra("requestCode", 2)).create();
		ScheduleActivity a = c.get();
		System.out.println("finishing " + a.isFinishing());
		c.start().resume().visible();
		ShadowLooper.idleMainLooper();
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.schedule_grid);
		System.out.println("children " + grid.getChildCount() + " size " + grid.getWidth() + "x" + grid.getHeight());
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			System.out.println(v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight());
		}
		ClassItemView m = null;
		for (int i = 0; i < grid.getChildCount(); i++) if (grid.getChildAt(i) instanceof ClassItemView && m == null) m = (ClassItemView) grid.getChildAt(i);
		float x = m.getLeft() + 5, y = m.getTop() + 5;
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		System.out.println("placeholder " + a.loader.placeholderView);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		System.out.println("dialog " + ShadowDialog.getLatestDialog());
		touch(grid, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exploreEdit() throws Exception {
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		write("schedule.txt", "schedule\r\nMathematik;M;A1;;470;530;1;-16776961\r\n");
		ActivityController<EditScheduleActivity> c = Robolectric.buildActivity(EditScheduleActivity.class).setup();
		EditScheduleActivity a = c.get();
		ViewGroup palette = (ViewGroup) a.findViewById(R.id.schedule_palette);
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.schedule_grid);
		View decor = a.getWindow().getDecorView();
		int[] l = new int[2];
		palette.getChildAt(1).getLocationOnScreen(l);
		System.out.println("palette " + palette.getChildCount() + " box1 at " + l[0] + "," + l[1] + " inTouch " + palette.getChildAt(1).isInTouchMode());
		int[] g = new int[2];
		grid.getLocationOnScreen(g);
		decor.getLocationOnScreen(l);
		System.out.println("grid at " + g[0] + "," + g[1] + " decor " + l[0] + "," + l[1] + " " + decor.getWidth() + "x" + decor.getHeight());
		palette.getChildAt(1).getLocationOnScreen(l);
		float x = l[0] + 5, y = l[1] + 5;
		touch(decor, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		System.out.println("trash " + a.findViewById(R.id.schedule_trash).getVisibility());
		// move to Tuesday 2nd period
		float tx = g[0] + 42 + 55 + 10, ty = g[1] + 104 + 10;
		touch(decor, MotionEvent.ACTION_MOVE, tx, ty);
		touch(decor, MotionEvent.ACTION_MOVE, tx + 2, ty + 2);
		touch(decor, MotionEvent.ACTION_UP, tx + 2, ty + 2);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (v instanceof ClassItemView) System.out.println(((ClassItemView) v).item.serialize() + " " + v.getLeft() + "," + v.getTop());
		}
		c.pause();
		System.out.println(new String(java.nio.file.Files.readAllBytes(a.getFileStreamPath("schedule.txt").toPath())));
	}

	@Test
	public void exploreTap() throws Exception {
		write("schedule.txt", "schedule\r\nMathematik;M;A1;;470;530;1;-16776961\r\nDeutsch;D;;;540;600;3;-4194280\r\n");
		ActivityController<EditScheduleActivity> c = Robolectric.buildActivity(EditScheduleActivity.class).setup();
		EditScheduleActivity a = c.get();
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.schedule_grid);
		java.util.List<ClassItemView> ls = new java.util.ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) if (grid.getChildAt(i) instanceof ClassItemView) ls.add((ClassItemView) grid.getChildAt(i));
		ls.get(0).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("menu " + d + " " + ShadowToast.getTextOfLatestToast());
		shadowOf((android.app.AlertDialog) d).clickOnItem(1);
		android.app.TimePickerDialog tp = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		System.out.println("tp " + tp.onSaveInstanceState());
		tp.updateTime(8, 0);
		tp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("after " + ls.get(0).item.serialize() + " top " + ls.get(0).getTop());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("after " + ls.get(0).item.serialize() + " top " + ls.get(0).getTop());
		ls.get(1).performClick();
		d = ShadowDialog.getLatestDialog();
		shadowOf((android.app.AlertDialog) d).clickOnItem(1);
		tp = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		System.out.println("tp2 " + tp.onSaveInstanceState());
		tp.updateTime(11, 0);
		tp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		ls.get(1).performClick();
		d = ShadowDialog.getLatestDialog();
		shadowOf((android.app.AlertDialog) d).clickOnItem(0);
		android.app.AlertDialog rd = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("room dlg " + shadowOf(rd).getTitle());
		c.pause();
		System.out.println(new String(java.nio.file.Files.readAllBytes(a.getFileStreamPath("schedule.txt").toPath())));
	}

	static void drag(View decor, View from, float toX, float toY, int endAction) {
		int[] l = new int[2];
		from.getLocationOnScreen(l);
		touch(decor, MotionEvent.ACTION_DOWN, l[0] + 5, l[1] + 5);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		touch(decor, MotionEvent.ACTION_MOVE, toX, toY);
		touch(decor, MotionEvent.ACTION_MOVE, toX + 1, toY + 1);
		touch(decor, endAction, toX + 1, toY + 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	static void dump(EditScheduleActivity a) {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.schedule_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (v instanceof ClassItemView) System.out.println("  " + ((ClassItemView) v).item.serialize() + " " + v.getLeft() + "," + v.getTop() + " vis " + v.getVisibility());
		}
		System.out.println("  model " + a.controller.schedule.a());
	}

	@Test
	public void exploreMoves() throws Exception {
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		write("schedule.txt", "schedule\r\nMathematik;M;A1;;470;530;1;-16776961\r\nDeutsch;D;;;540;600;3;-4194280\r\nEnglisch;E;;;615;675;3;-13388315\r\n");
		ActivityController<EditScheduleActivity> c = Robolectric.buildActivity(EditScheduleActivity.class).setup();
		EditScheduleActivity a = c.get();
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.schedule_grid);
		View decor = a.getWindow().getDecorView();
		View layer = a.findViewById(R.id.schedule_drag_layer);
		int[] g = new int[2]; grid.getLocationOnScreen(g);
		int[] ll = new int[2]; layer.getLocationOnScreen(ll);
		System.out.println("layer " + ll[1] + " h " + layer.getHeight() + " scroll h " + a.findViewById(R.id.schedule_scroll).getHeight());
		java.util.List<ClassItemView> ls = new java.util.ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) if (grid.getChildAt(i) instanceof ClassItemView) ls.add((ClassItemView) grid.getChildAt(i));
		// move Mathematik to Friday 3rd period
		drag(decor, ls.get(0), g[0] + 262 + 10, g[1] + 194 + 10, MotionEvent.ACTION_UP);
		System.out.println("after move"); dump(a);
		System.out.println("vib " + shadowOf((android.os.Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// move Deutsch onto Englisch (occupied)
		drag(decor, ls.get(1), g[0] + 152 + 10, g[1] + 194 + 10, MotionEvent.ACTION_UP);
		System.out.println("after occupied"); dump(a);
		// Deutsch to trash
		drag(decor, ls.get(1), ll[0] + 100, ll[1] + layer.getHeight() - 10, MotionEvent.ACTION_UP);
		System.out.println("after trash"); dump(a);
		// Englisch cancel
		drag(decor, ls.get(2), g[0] + 42 + 10, g[1] + 20 + 10, MotionEvent.ACTION_CANCEL);
		System.out.println("after cancel"); dump(a);
		c.pause();
		System.out.println(new String(java.nio.file.Files.readAllBytes(a.getFileStreamPath("schedule.txt").toPath())));
	}
}
