/*
 * Caches a data row's child views so that SubPlanAdapter finds them once on inflation and reuses
 * them through the row's tag when the row is recycled.
 */
package de.solneria.app;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
    LinearLayout stripe;
    RelativeLayout rowLayout;
    LinearLayout contentLayout;
    LinearLayout detailsLayout;
    TextView titleText;
    TextView remarkText;
    TextView periodText;
    TextView teacherText;
    TextView roomText;
    ImageView remarkIcon;
    ImageView periodIcon;
    ImageView teacherIcon;
    ImageView roomIcon;
}
