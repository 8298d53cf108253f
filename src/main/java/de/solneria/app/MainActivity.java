/*
 * Runs the start screen. When a password is stored, it hands over to PasswordInputActivity and
 * closes. Otherwise it checks the push registration, asks for analytics consent, shows the
 * changelog, and wires the four menu buttons and the substitution area to their listeners. Dialogs
 * it opens are kept in two fields and dismissed when the screen pauses. Each resume may broadcast
 * a refresh of alerts, depending on a stored timestamp.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

public class MainActivity extends com.a.a.a.i {

	/**
	 * Holds whichever of the analytics, about or add-chooser dialogs was opened last. The
	 * changelog dialog is kept separately in promptDialog, so onPause can dismiss both.
	 */
	private Dialog activeDialog;
	private Dialog promptDialog;
	static final String tag = MainActivity.class.getSimpleName();

	/**
	 * Set in onCreate. An empty string means no usable id, and sendRegistrationIdToBackend reads
	 * this field.
	 */
	String registrationId;
	com.google.android.gms.gcm.GoogleCloudMessaging gcm;

	String senderId = "YOUR_GCM_SENDER_ID";

	/**
	 * Reads the versionCode of the app's own package. That lookup is not expected to fail, so
	 * NameNotFoundException is rethrown unchecked.
	 */
	static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Stores the registration id together with the current app version.
	 */
	static void storeRegistrationId(MainActivity activity, Context context, String regId) {
		// The id goes into the class-named preferences file, not the default preferences, together
		// with the current versionCode that onCreate later compares against.
		SharedPreferences prefs = activity.getGcmPreferences();
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	/**
	 * Returns whether Google Play services are available on the device.
	 */
	private boolean checkPlayServices() {
		// Only a result code of 0 counts as available. Any other code makes this return false.
		int resultCode = com.google.android.gms.common.a
				.a(this);
		if (resultCode != 0) {
			return false;
		}
		return true;
	}

	/**
	 * A private preferences file named after this class. It holds only "registration_id" and
	 * "appVersion", apart from the app settings.
	 */
	final SharedPreferences getGcmPreferences() {
		return getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	static void sendRegistrationIdToBackend(MainActivity activity) {
		new ServerClient(activity).registerDevice(activity.registrationId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check password state
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String password = prefs.getString("app_password", "");

		// isNoPassword decides whether the stored value counts as no password. If it does not, the
		// password screen is started and this activity finishes without building its own layout or
		// listeners.
		if (!PasswordInputActivity.isNoPassword(password)) {
			startActivity(new Intent(this, PasswordInputActivity.class));
			MainActivity.super.finish();
		} else {

			setContentView(R.layout.activity_main);

			if (checkPlayServices()) {
				gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);

				Context context = getApplicationContext();
				final SharedPreferences gcmPrefs = getGcmPreferences();

				// A stored id is reused only if three checks pass: it is non-empty, it was stored
				// under the installed versionCode, and the server still reports the device as
				// registered. Any failed check resets it to empty.
				String registrationId = gcmPrefs.getString("registration_id", "");
				if (registrationId.length() == 0) {
					registrationId = "";
				} else {
					// Check if app was updated; if so, it must clear the
					// registration ID
					// since the existing regID is not guaranteed to work with
					// the new
					// app version.
					int registeredVersion = gcmPrefs.getInt("appVersion",
							Integer.MIN_VALUE);
					// The default Integer.MIN_VALUE for a missing "appVersion" will not equal a
					// real versionCode, so an id stored without a version is discarded.
					int currentVersion = getAppVersion(context);
					if (registeredVersion != currentVersion) {
						registrationId = "";
					} else {
						ServerClient serverClient = new ServerClient(
								getApplicationContext());
						boolean registered = serverClient.isRegisteredOnServer();

						if (!registered) {
							registrationId = "";
						}
					}
				}
				this.registrationId = registrationId;

				if (registrationId.length() == 0) {
					// The registration task runs only when no usable id is left after the checks
					// above.
					new RegisterTask(this).execute(new Void[]{null, null, null});
				}
			}

			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The consent value has three states. When the key is absent, the default "1" marks a
			// first run: it is rewritten to "0" and no dialog appears. On a later launch, "0"
			// shows the yes/no dialog. "-1" shows nothing.
			String consentStatus = prefs.getString(
					"analytics_consent_status", "1");
			if (!consentStatus.equals("-1")) {
				if (consentStatus.equals("1")) {
					// first run
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("analytics_consent_status", "0");
					editor.commit();
				} else if (consentStatus.equals("0")) {
					AlertDialog.Builder analyticsBuilder = new AlertDialog.Builder(
							this);
					analyticsBuilder.setTitle(getString(R.string.analytics_dialog_title));
					analyticsBuilder.setMessage(getString(R.string.analytics_dialog_message));

					analyticsBuilder.setPositiveButton(getString(R.string.dialog_yes), new AnalyticsConsentYesListener(this));
					analyticsBuilder.setNegativeButton(getString(R.string.dialog_no), new AnalyticsConsentNoListener(this));

					activeDialog = analyticsBuilder.show();
				}
				// skip if someone has declined (-1)
			}

			// open changelog
			ChangeLog cl = new ChangeLog(this);
			// The changelog dialog appears only for an update that is not a first run. On a first
			// run the current version is just marked as seen.
			boolean update = cl.isUpdated();
			boolean firstrun = cl.isFirstRun();
			if (update && !firstrun) {
				promptDialog = cl.getChangeLogDialog();
				promptDialog.show();
			} else if (firstrun) {
				cl.markVersionSeen();
			}

			// The substitution area uses the cancelable highlight listener, while the four buttons
			// below use the plain TouchHighlightListener.
			final LinearLayout substitutionView = (LinearLayout) this
					.findViewById(R.id.container_button);
			substitutionView.setOnClickListener(new MainSubstitutionClickListener(this));
			substitutionView.setOnTouchListener(new CancelableTouchHighlightListener(this, substitutionView));

			LinearLayout dayplanButton = (LinearLayout) this.findViewById(R.id.btnDayplan);
			dayplanButton.setOnClickListener(new ScheduleButtonListener(this));
			dayplanButton.setOnTouchListener(new TouchHighlightListener(this,dayplanButton));

			LinearLayout homeworkButton = (LinearLayout) this.findViewById(R.id.btnHomework);
			homeworkButton.setOnClickListener(new HomeworkButtonListener(this));
			homeworkButton.setOnTouchListener(new TouchHighlightListener(this,homeworkButton));

			LinearLayout classListButton = (LinearLayout) this.findViewById(R.id.btnClassList);
			classListButton.setOnClickListener(new ClassListButtonListener(this));
			classListButton.setOnTouchListener(new TouchHighlightListener(this,classListButton));

			LinearLayout reminderButton = (LinearLayout) this.findViewById(R.id.btnAlerts);
			reminderButton.setOnClickListener(new ReminderButtonListener(this));
			reminderButton.setOnTouchListener(new TouchHighlightListener(this, reminderButton));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_settings) {
			Intent intent = new Intent(MainActivity.this,
					SettingsActivity.class);
			MainActivity.this.startActivity(intent);
		} else if (item.getItemId() == R.id.btnAbout) {
			activeDialog = new AboutDialog(this);

			// The about dialog title includes the version name. If the package lookup fails, the
			// title falls back to the app name alone.
			try {
				String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				activeDialog.setTitle(getString(R.string.app_name) + " "
						+ getString(R.string.version) + " " + versionName);
			} catch (PackageManager.NameNotFoundException e) {
				activeDialog.setTitle(getString(R.string.app_name));
			}
			activeDialog.show();
		} else if (item.getItemId() == R.id.action_add) {
			SharedPreferences app_preferences = PreferenceManager
					.getDefaultSharedPreferences(MainActivity.this);
			// The option is stored as a string and parsed to an int. 0 opens a chooser list, 1 to
			// 5 each open one input screen directly, and any other number does nothing.
			int id = Integer.parseInt(app_preferences.getString("main_menu_add_option", "0"));
			if (id == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.main_menu_action_add);
				
				builder.setItems(R.array.main_menu_add_items, new MainMenuListener(this));
				activeDialog = builder.create();
				activeDialog.show();
			} else if (id == 1) {
				Intent i = new Intent(this, HomeworkInputActivity.class);
				startActivity(i);
			} else if (id == 2) {
				Intent i = new Intent(this, ReminderInputActivity.class);
				startActivity(i);
			} else if (id == 3) {
				Intent i = new Intent(this, ClassInputActivity.class);
				startActivity(i);
			} else if (id == 4) {
				Intent i = new Intent(this, PeriodInputActivity.class);
				startActivity(i);
			} else if (id == 5) {
				Intent i = new Intent(MainActivity.this,
						NewspaperActivity.class);
				MainActivity.this.startActivity(i);
			}
		} else if (item.getItemId() == R.id.action_add_newspaper) {
			Intent i = new Intent(MainActivity.this, NewspaperActivity.class);
			MainActivity.this.startActivity(i);
		} else if (item.getItemId() == R.id.action_help) {
			Intent i = new Intent(MainActivity.this, HelpOverviewActivity.class);
			MainActivity.this.startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();

		// A dialog still showing while the activity goes away would leak its window, so both
		// stored dialogs are dismissed here.
		if (null != activeDialog) {
			if (activeDialog.isShowing()) {
				activeDialog.dismiss();
			}
		}
		if (null != promptDialog) {
			if (promptDialog.isShowing()) {
				promptDialog.dismiss();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 240000 ms is four minutes. If the stored time is 0 (the default), 0 + 240000 < now
		// holds, so the refresh broadcast is sent.
		long now = System.currentTimeMillis();
		SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences(this);
		long last = prefs.getLong("refresh_alerts_last_called", 0);
		if (last+240000 < now) {
			Intent i = new Intent("de.solneria.app.service.ACTION_REFRESH_ALARM");
			sendBroadcast(i);
		}
		checkPlayServices();
	}
	
	@Override
	public void onStart() {
		super.onStart();
        // The calls in onStart and onStop are made only while AnalyticsConsent.isGiven reports
        // consent.
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(this); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
        if (AnalyticsConsent.isGiven(this)) 
          com.google.a.a.a.o.a((Context) this).a(); 
	}

}
