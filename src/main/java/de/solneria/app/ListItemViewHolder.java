package de.solneria.app;

import android.widget.LinearLayout;
import android.widget.TextView;

// Model object to hold state of views which change frequently
class ListItemViewHolder {
    /**
     * CourseAdapter stores this in the row view's tag, so recycled rows skip the findViewById
     * lookups.
     */
    LinearLayout colorBar;
	TextView titleView;
	TextView subtitleView;
}
