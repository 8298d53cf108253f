package de.solneria.app;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Activity that shows the schedule for selecting classes that need automated reminders.
 */
public class ExcuseReminderActivity extends com.a.a.a.a {
	private ScheduleView controller;
	
	/**
	 * Create options menu.
	 * @param menu  main menu
	 * @return menu shown in toolbar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.excuse_reminders_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handle options menu clicks.
	 * @param m  menu clicked on
	 * @return result of the superclass
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem m) {
		if (m.getItemId() == R.id.excuse_reminder_help) {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("layout", R.layout.help_excuse_reminder);
			startActivity(intent);
		} else if (m.getItemId() == R.id.excuse_reminder_do) {
			// controller is built in onResume, so it is set whenever the menu is usable. Reminders
			// are created once, then the screen closes.
			controller.createReminders();
			if (AnalyticsConsent.isGiven(this)) {
				com.google.a.a.a.o.a((Context) this)
						.a(com.google.connection.Q.a("ui_action", "excuse_reminders_set", null, null).a());
			}
			finish();
		} else {
			finish();
		}
		return super.onOptionsItemSelected(m);
	}
	
	/**
	 * Rebuilds the schedule.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The schedule is rebuilt on every resume from the store.
		controller = new ScheduleView(this, true, false);
		try {
			controller.reload(R.layout.excuse_reminder);
		} catch (InputFormatException e) {
			Toast.makeText(this, getString(R.string.str_store_corrupted), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		// Nothing is saved on pause. Selections only take effect through excuse_reminder_do.
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (AnalyticsConsent.isGiven(this)) {
			com.google.a.a.a.o.a((Context) this).a();
		}
	}
}
