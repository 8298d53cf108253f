/*
 * On click, closes the content activity without calling confirm on its content.
 */
package de.solneria.app;

import android.view.View;

final class ViewContentCancelClickListener implements
		View.OnClickListener {

	private ViewContentActivity activity;
	
	ViewContentCancelClickListener(ViewContentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
        activity.finish();
    }
}
