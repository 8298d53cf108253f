/*
 * Checks the launch path: the launcher activity hands over to the access code screen and finishes
 * itself, and that screen refuses a wrong code. The refused code clears the field, stores nothing
 * under app_password and opens no further screen.
 */
package de.solneria.app;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherAsksForTheAccessCodeAndRefusesAWrongOne() {
		Activity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The launcher screen ends at once and has started the code input screen.
		assertTrue(main.isFinishing());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PasswordInputActivity.class.getName(), started.getComponent().getClassName());

		PasswordInputActivity screen = Robolectric.buildActivity(PasswordInputActivity.class, started).setup().get();
		EditText field = (EditText) screen.findViewById(R.id.etPassword);
		field.setText("1234");
		// Submitting the code is what runs the check. Typing alone does nothing.
		screen.findViewById(R.id.btnSubmitPassword).performClick();

		assertEquals(screen.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
		// The field is cleared so the code can be typed again.
		assertEquals("", field.getText().toString());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(screen).getString("app_password", ""));
		// A refused code starts no activity, so the app stays on the code screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
	}
}
