/*
 * On click, opens managed dialog id 2 of whichever activity was passed in; that activity decides
 * what it shows.
 */
package de.solneria.app;

import android.view.View;

final class ShowSecondDialogClickListener implements View.OnClickListener {

	private android.app.Activity activity;

	ShowSecondDialogClickListener(android.app.Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showDialog(2);
	}
}
