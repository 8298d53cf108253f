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
		activity.colorDialog = new Dialog(activity, R.style.AppTheme);
		activity.colorDialog.setContentView(R.layout.popupthemenfarbenauswahl);

		activity.colorDialog.show();

		//make the popup responsive to tapping on a color
		final View[] viewIds = new View[] {
				activity.colorDialog.findViewById(R.id.reinweiß),
				activity.colorDialog.findViewById(R.id.weinrot),
				activity.colorDialog.findViewById(R.id.karminrot),
				activity.colorDialog.findViewById(R.id.orange),
				activity.colorDialog.findViewById(R.id.fliederfarben),
				activity.colorDialog.findViewById(R.id.lila),
				activity.colorDialog.findViewById(R.id.dunkelgrün),
				activity.colorDialog.findViewById(R.id.grün),
				activity.colorDialog.findViewById(R.id.hellgrün),
				activity.colorDialog.findViewById(R.id.blau),
				activity.colorDialog.findViewById(R.id.hellblau),
				activity.colorDialog.findViewById(R.id.gelb),
				activity.colorDialog.findViewById(R.id.khaki),
				activity.colorDialog.findViewById(R.id.grundschwarz),
				activity.colorDialog.findViewById(R.id.hoch),
				activity.colorDialog.findViewById(R.id.runter)
		};

        // Every id must exist in the popup layout, since findViewById returns null for a missing
        // one and setting the listener would then throw.
        for (View aViewIds : viewIds) {
            aViewIds.setOnClickListener(new ColorPickerClickListener(this));
        }
	}
}
