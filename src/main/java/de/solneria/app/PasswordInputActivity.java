/*
 * Gates the app behind a password. MainActivity starts this screen when a password is stored, and
 * PasswordSubmitListener handles the submit button. On each resume the screen closes itself once
 * the stored value counts as no password.
 */
package de.solneria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

public class PasswordInputActivity extends com.a.a.a.a {

	private Button submitButton;
	EditText passwordField;
	
	/**
	 * Only the hash code of the stored string is compared, against two fixed values. The string
	 * itself is never compared.
	 */
	static public boolean isNoPassword(String storedPassword) {
		int hash = storedPassword.hashCode();
		return hash == -458266349 || hash == 1209602291;
	}

	/**
	 * Calls the inherited finish through the private finishDirectly, so helper classes can close
	 * the screen.
	 */
	static void finishWithoutCheck(PasswordInputActivity activity) {
		activity.finishDirectly();
	}

	/**
	 * A wrong entry clears the field and keeps the screen open for another try.
	 */
	void onWrongPassword() {
		passwordField.setText("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password_input);

		this.submitButton = (Button) this.findViewById(R.id.btnSubmitPassword);
		this.passwordField = (EditText) this.findViewById(R.id.etPassword);
		
		submitButton.setOnClickListener(new PasswordSubmitListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "" is the value used when no password key exists, and isNoPassword then decides.
		String password = prefs.getString("app_password", "");
		
		// Because this check runs on every resume, the screen also closes after the password has
		// been removed elsewhere.
		if (isNoPassword(password))
			super.finish();
	}

	@Override
	public void onStart() {
		super.onStart();
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(); 
	}

	private void finishDirectly() {
		super.finish();
	}

}
