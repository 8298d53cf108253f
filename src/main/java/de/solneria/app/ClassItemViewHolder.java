/*
 * Holds one adapter row's title and colour views, kept as its tag.
 */
package de.solneria.app;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ClassItemViewHolder {
	TextView titleView;
	LinearLayout colorView;
}
