package de.solneria.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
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
public class ClassesTest {
	final Application app = RuntimeEnvironment.getApplication();

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
	}

	void write(String name, String text) throws Exception {
		FileOutputStream out = app.openFileOutput(name, 0);
		out.write(text.getBytes());
		out.close();
	}

	ListView rows(android.app.Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.class_view);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 1600);
		return lv;
	}

	String titles(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++)
			sb.append(((TextView) lv.getChildAt(i).findViewById(R.id.lehrveranstaltungstitel)).getText()).append(',');
		return sb.toString();
	}

	@Test
	public void explore() throws Exception {
		ActivityController<ClassListActivity> c = Robolectric.buildActivity(ClassListActivity.class, new Intent(app, ClassListActivity.class)).setup();
		ClassListActivity a = c.get();
		ListView lv = rows(a);
		System.out.println("ROWS " + titles(lv));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + ShadowToast.shownToastCount());
		System.out.println("LONG " + lv.getChildAt(2).performLongClick());
		System.out.println("DLG " + ShadowDialog.getLatestDialog());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(d).clickOnItem(0);
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		System.out.println("RES " + r.intent.getExtras() + " " + r.requestCode);
		c.pause();
		ClassInputActivity in = Robolectric.buildActivity(ClassInputActivity.class, r.intent).setup().get();
		((EditText) in.findViewById(R.id.edit_class_subject_name)).setText("Mathe LK");
		in.findViewById(R.id.color_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.color_9).performClick();
		shadowOf(in).clickMenuItem(R.id.action_save);
		System.out.println("FIN " + in.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(r.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		c.resume();
		lv = rows(a);
		System.out.println("ROWS " + titles(lv));
		System.out.println(read("classes.txt"));
		shadowOf(a).clickMenuItem(R.id.classlist_sort);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		lv = rows(a);
		System.out.println("SORTED " + titles(lv));
		shadowOf(a).clickMenuItem(R.id.classlist_reload);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		lv = rows(a);
		System.out.println("RELOAD " + titles(lv));
		System.out.println(read("classes.txt"));
		shadowOf(a).clickMenuItem(R.id.classlist_share);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		Intent share = shadowOf(app).getNextStartedActivity();
		System.out.println("SHARE " + share + " " + share.getExtras());
	}

	@Test
	public void exploreGrade() throws Exception {
		SubstitutionPlanActivity a = Robolectric.buildActivity(SubstitutionPlanActivity.class, new Intent(app, SubstitutionPlanActivity.class)).setup().get();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("DLG " + d + " " + shadowOf(d).getTitle());
		((android.widget.Spinner) d.findViewById(R.id.grade_year)).setSelection(6);
		((android.widget.Spinner) d.findViewById(R.id.grade_letter)).setSelection(2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PREFS " + PreferenceManager.getDefaultSharedPreferences(app).getAll());
		System.out.println("DLG2 " + ShadowDialog.getLatestDialog() + " " + ShadowDialog.getShownDialogs().size());
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
		ListView pl = s.getListView();
		for (int i = 0; i < pl.getAdapter().getCount(); i++)
			if (pl.getAdapter().getItem(i) == s.findPreference("grade")) pl.performItemClick(null, i, i);
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("SEL " + ((android.widget.Spinner) d.findViewById(R.id.grade_year)).getSelectedItemPosition() + " " + ((android.widget.Spinner) d.findViewById(R.id.grade_letter)).getSelectedItemPosition());
		((android.widget.Spinner) d.findViewById(R.id.grade_year)).setSelection(1);
		((android.widget.Spinner) d.findViewById(R.id.grade_letter)).setSelection(0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("PREFS " + PreferenceManager.getDefaultSharedPreferences(app).getAll());
	}

	@Test
	public void exploreAdd() throws Exception {
		write("schedule.txt", "schedule\r\nMathematik;M;R1;;480;525;1;-16776961\r\nDeutsch;D;R2;;535;580;2;-4194280\r\n");
		ClassInputActivity in = Robolectric.buildActivity(ClassInputActivity.class, new Intent(app, ClassInputActivity.class)).setup().get();
		((EditText) in.findViewById(R.id.edit_class_subject_name)).setText("Informatik");
		((EditText) in.findViewById(R.id.edit_class_subject_code)).setText("If");
		in.findViewById(R.id.color_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.color_5).performClick();
		System.out.println("COL " + Integer.toHexString(((GradientDrawable) in.findViewById(R.id.color_button).getBackground()).getColor().getDefaultColor()));
		shadowOf(in).clickMenuItem(R.id.save_and_add);
		System.out.println("FIN " + in.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(app).getNextStartedActivity();
		System.out.println("NEXT " + next);
		in = Robolectric.buildActivity(ClassInputActivity.class, next).setup().get();
		((EditText) in.findViewById(R.id.edit_class_subject_name)).setText("Mathe 2");
		((EditText) in.findViewById(R.id.edit_class_subject_code)).setText("m");
		shadowOf(in).clickMenuItem(R.id.action_save);
		System.out.println("FIN " + in.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
		((EditText) in.findViewById(R.id.edit_class_subject_code)).setText("M2");
		shadowOf(in).clickMenuItem(R.id.action_save);
		System.out.println("FIN " + in.isFinishing() + " " + ShadowToast.getTextOfLatestToast() + " next " + shadowOf(app).getNextStartedActivity());
		System.out.println(read("classes.txt"));
	}
}
