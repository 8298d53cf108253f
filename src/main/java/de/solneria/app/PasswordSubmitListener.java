/*
 * Click handler for the password screen. When PasswordInputActivity.isNoPassword accepts the
 * field's text, it shows a success toast, stores the text under app_password and hides the
 * keyboard. It then opens MainActivity half a second later through OpenMainRunnable. Otherwise it
 * shows an error toast and calls onWrongPassword.
 */
package de.solneria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

final class PasswordSubmitListener implements View.OnClickListener {
	/**
	 * Package-private so that OpenMainRunnable can read it when it runs.
	 */
	PasswordInputActivity activity;
	
	PasswordSubmitListener(PasswordInputActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View arg0) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		if (PasswordInputActivity.isNoPassword(activity.passwordField.getText().toString())) {
			Toast success = Toast.makeText(activity, activity.getString(2131230967), Toast.LENGTH_SHORT);
			success.show();
			editor.putString("app_password", activity.passwordField.getText().toString());
			editor.commit();
			// Make sure the keyboard disappears before we switch to the next screen
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.passwordField.getWindowToken(), 0);
			// The Handler binds to the calling thread's looper, so the runnable runs on that
			// thread after 500 ms.
			new Handler().postDelayed(new OpenMainRunnable(this), 500);
		} else {
			Toast error = Toast.makeText(activity, activity.getString(2131230968), Toast.LENGTH_SHORT);
			error.show();
			activity.onWrongPassword();
		}
	}
}
