package de.solneria.app;

import android.app.Dialog;
import android.view.View;

final class ColorGridClickListener implements View.OnClickListener {
	final ClassInputActivity activity;
	ColorGridClickListener(final ClassInputActivity parent) {
        activity = parent;
	}

	@Override
	public final void onClick(final View view) {
		// Create and start picker
		activity.dialog = new Dialog(activity, R.style.AppTheme);
		activity.dialog.setContentView(R.layout.popupthemenfarbenauswahl);

		activity.dialog.show();

		//make the popup responsive to tapping on a color
		final View[] viewIds = new View[] {
				activity.dialog.findViewById(R.id.reinweiß),
				activity.dialog.findViewById(R.id.weinrot),
				activity.dialog.findViewById(R.id.karminrot),
				activity.dialog.findViewById(R.id.orange),
				activity.dialog.findViewById(R.id.fliederfarben),
				activity.dialog.findViewById(R.id.lila),
				activity.dialog.findViewById(R.id.dunkelgrün),
				activity.dialog.findViewById(R.id.grün),
				activity.dialog.findViewById(R.id.hellgrün),
				activity.dialog.findViewById(R.id.blau),
				activity.dialog.findViewById(R.id.hellblau),
				activity.dialog.findViewById(R.id.gelb),
				activity.dialog.findViewById(R.id.khaki),
				activity.dialog.findViewById(R.id.grundschwarz),
				activity.dialog.findViewById(R.id.hoch),
				activity.dialog.findViewById(R.id.runter)
		};

        // Every id must exist in the popup layout, since findViewById returns null for a missing
        // one and setting the listener would then throw.
        for (View aViewIds : viewIds) {
            aViewIds.setOnClickListener(new ColorPickerClickListener(this));
        }
	}
}
