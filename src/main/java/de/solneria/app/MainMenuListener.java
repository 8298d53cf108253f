/*
 * Starts one of five screens, depending on which item of the main menu dialog was picked.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.content.Intent;

final class MainMenuListener implements DialogInterface.OnClickListener {

	private MainActivity activity;
	
	MainMenuListener(final MainActivity mActivity) {
		activity = mActivity;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The index is the item's position in the dialog list, so the order of these branches must
		// match the order of the dialog's items; an index above 4 starts nothing.
		if (which == 0) {
			Intent i = new Intent(activity, HomeworkInputActivity.class);
			activity.startActivity(i);		
        } else if (which == 1) {
			Intent i = new Intent(activity, ReminderInputActivity.class);
			activity.startActivity(i);		        		
        } else if (which == 2) {
			Intent i = new Intent(activity, ClassInputActivity.class);
			activity.startActivity(i);		
        } else if (which == 3) {
			Intent i = new Intent(activity, PeriodInputActivity.class);
			activity.startActivity(i);		
        } else if (which == 4) {
			Intent i = new Intent(activity, NewspaperActivity.class);
			activity.startActivity(i);		
        }
	}
}
