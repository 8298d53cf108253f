/*
 * Opens a color picker dialog when the color control in ClassInputActivity is tapped. The new
 * dialog is stored in the activity's dialog field, replacing any earlier reference there. Each of
 * the sixteen swatches then gets its own ColorPickerClickListener, built with this listener so
 * that it can reach the activity.
 */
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
		// The content view must be set before the swatches are looked up, or findViewById on the
		// dialog finds nothing.
		activity.dialog.setContentView(R.layout.popupthemenfarbenauswahl);

		activity.dialog.show();

		//make the popup responsive to tapping on a color
		final View[] swatches = new View[] {
				activity.dialog.findViewById(R.id.color_1),
				activity.dialog.findViewById(R.id.color_2),
				activity.dialog.findViewById(R.id.color_3),
				activity.dialog.findViewById(R.id.color_4),
				activity.dialog.findViewById(R.id.color_5),
				activity.dialog.findViewById(R.id.color_6),
				activity.dialog.findViewById(R.id.color_7),
				activity.dialog.findViewById(R.id.color_8),
				activity.dialog.findViewById(R.id.color_9),
				activity.dialog.findViewById(R.id.color_10),
				activity.dialog.findViewById(R.id.color_11),
				activity.dialog.findViewById(R.id.color_12),
				activity.dialog.findViewById(R.id.color_13),
				activity.dialog.findViewById(R.id.color_14),
				activity.dialog.findViewById(R.id.color_15),
				activity.dialog.findViewById(R.id.color_16)
		};

        // Every color id must exist in the layout, since findViewById gives null for a missing one
        // and the setOnClickListener call would then throw.
        for (View swatch : swatches) {
            swatch.setOnClickListener(new ColorPickerClickListener(this));
        }
	}
}
