/*
 * Builds a plain dialog on the given context and fills it with the about layout.
 */
package de.solneria.app;

import android.app.Dialog;
import android.content.Context;

public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
		setContentView(R.layout.about);
	}
}
