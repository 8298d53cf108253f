/*
 * When a schedule entry is clicked, shows a hint about long-pressing once, then clears the
 * preference so the hint is not shown again.
 */
package de.solneria.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

final class ScheduleClickHintListener implements View.OnClickListener {

	private ScheduleView scheduleView;

	ScheduleClickHintListener(ScheduleView scheduleView) {
		this.scheduleView = scheduleView;
	}

	public final void onClick(View v) {
        Course entry = scheduleView.getEntryAtTouch();
		
        // The entry comes from the schedule view, not from v. A null entry means no hint is shown.
        if (entry != null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(scheduleView.context);

            boolean showHint = prefs.getBoolean("schedule_show_long_press_hint",
                    true);

            if (showHint) {
                Toast.makeText(scheduleView.context,
                        scheduleView.context.getString(2131231002),
                        Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("schedule_show_long_press_hint", false);
                // commit writes synchronously, so the cleared flag is stored before the next
                // click.
                editor.commit();
            }
		}
	}
}
