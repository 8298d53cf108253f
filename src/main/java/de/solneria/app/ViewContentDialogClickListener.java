/*
 * Closes the content activity from any dialog button. The button id is ignored, so every choice
 * has the same effect.
 */
package de.solneria.app;

import android.content.DialogInterface;

final class ViewContentDialogClickListener implements
		DialogInterface.OnClickListener {

	private ViewContentActivity activity;

	ViewContentDialogClickListener(ViewContentActivity activity) {
		this.activity = activity;
	}

    public final void onClick(DialogInterface di, int id) {
        activity.finish();
    }
}
