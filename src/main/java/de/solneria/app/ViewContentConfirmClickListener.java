/*
 * On click, calls confirm on the activity's content and then closes the activity, so confirm
 * always runs before finish.
 */
package de.solneria.app;

import android.view.View;

final class ViewContentConfirmClickListener implements
		View.OnClickListener {

	private ViewContentActivity activity;
	
	ViewContentConfirmClickListener(ViewContentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
        activity.content.confirm();
        activity.finish();
    }
}
