/*
 * Caches the five views of one reminder row, which ReminderListAdapter keeps as the row's tag.
 */
package de.solneria.app;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ReminderViewHolder {
    TextView title;
    LinearLayout colorBar;
    ImageView iconView;
    TextView note;
    TextView dateText;
}
