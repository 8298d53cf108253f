/*
 * An activity that holds a Content, an object with a single confirm action.
 */
package de.solneria.app;

import android.app.Activity;

public class ViewContentActivity extends Activity {

	Content content;

	interface Content {
		void confirm();
	}
}
