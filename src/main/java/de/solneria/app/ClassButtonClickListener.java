package de.solneria.app;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;

//Fired when clicking a class/course
final class ClassButtonClickListener implements View.OnClickListener {
    private ScheduleView host;
	
	ClassButtonClickListener(final ScheduleView parent) {
        host = parent;
    }
	
	@Override
	public final void onClick(final View v) {
		// Feedback for button click
		final GradientDrawable drawable = (GradientDrawable) v.getBackground();
		drawable.setColor(0xFF595959);
		v.invalidate();
		// Marks the view as pressed so a pending TouchHighlightRunnable resets the color instead
		// of darkening it; ColorResetRunnable clears the mark again.
		v.setTag(2131165198, true);

		// Reset the feedback color shortly after
		new Handler().postDelayed(
            new ColorResetRunnable(this, v), 
				3);
		
		// Launch activity to enter class info
		final Intent classInputIntent = new Intent(host.activity, ClassInputActivity.class);
		host.activity.startActivity(classInputIntent);
	}
}
