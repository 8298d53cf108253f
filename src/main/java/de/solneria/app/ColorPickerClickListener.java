/*
 * Handles a tap on one of sixteen colour swatches in the picker dialog. The tapped view's id
 * selects a colour resource, which is resolved to an ARGB value and stored in the activity's color
 * field. That value then tints the colour button's background, and the dialog closes.
 */
package de.solneria.app;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

final class ColorPickerClickListener implements View.OnClickListener {
	private ColorGridClickListener picker;

	ColorPickerClickListener(ColorGridClickListener cgl) {
		this.picker = cgl;
	}

	@Override
	public final void onClick(View v) {
		// Swatches 1-4 map to blue shades, 5-8 to green, 9-12 to red, 13-16 to yellow, each in
		// order 1 to 4.
		switch (v.getId()) {
		case R.id.color_1:
			picker.activity.color = R.color.blue_1;
			break;
		case R.id.color_2:
			picker.activity.color = R.color.blue_2;
			break;
		case R.id.color_3:
			picker.activity.color = R.color.blue_3;
			break;
		case R.id.color_4:
			picker.activity.color = R.color.blue_4;
			break;
		case R.id.color_5:
			picker.activity.color = R.color.green_1;
			break;
		case R.id.color_6:
			picker.activity.color = R.color.green_2;
			break;
		case R.id.color_7:
			picker.activity.color = R.color.green_3;
			break;
		case R.id.color_8:
			picker.activity.color = R.color.green_4;
			break;
		case R.id.color_9:
			picker.activity.color = R.color.red_1;
			break;
		case R.id.color_10:
			picker.activity.color = R.color.red_2;
			break;
		case R.id.color_11:
			picker.activity.color = R.color.red_3;
			break;
		case R.id.color_12:
			picker.activity.color = R.color.red_4;
			break;
		case R.id.color_13:
			picker.activity.color = R.color.yellow_1;
			break;
		case R.id.color_14:
			picker.activity.color = R.color.yellow_2;
			break;
		case R.id.color_15:
			picker.activity.color = R.color.yellow_3;
			break;
		case R.id.color_16:
			picker.activity.color = R.color.yellow_4;
			break;
		}

		// Until here color holds a colour resource id. From here on it holds the resolved
		// ARGB value, which is what later code must expect.
		picker.activity.color = picker.activity.getResources().getColor(
				picker.activity.color);
		// The button background must be a GradientDrawable, or this cast throws.
		GradientDrawable drawable = (GradientDrawable) picker.activity.colorButton
				.getBackground();
		drawable.setColor(picker.activity.color);
		// Redraws the button so the new colour shows at once.
		picker.activity.colorButton.invalidate();
		picker.activity.dialog.dismiss();
	}

}
