/*
 * Handles a click on one of the color swatches in a picker dialog. The clicked view's id selects a
 * color resource id, which is resolved to a color and written into the owning activity's color
 * field. That color is then painted onto the activity's color preview, and the dialog is closed.
 * The listener reaches the activity only through the dialog object it was given.
 */
package de.solneria.app;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

final class ColorChoiceListener implements View.OnClickListener {

	/**
	 * The dialog object is the only path to the activity whose color, colorView and dialog fields
	 * are changed here.
	 */
	private ReminderPickerClickListener colorDialog;

	ColorChoiceListener(ReminderPickerClickListener colorDialog) {
		this.colorDialog = colorDialog;
	}

	public final void onClick(View v) {
		// Each swatch id maps to exactly one color resource id. An id not listed leaves the field
		// with the value it already held before the lookup below.
		switch (v.getId()) {
		case 2131165226:
			colorDialog.activity.color = 2131099662;
			break;
		case 2131165227:
			colorDialog.activity.color = 2131099661;
			break;
		case 2131165228:
			colorDialog.activity.color = 2131099660;
			break;
		case 2131165230:
			colorDialog.activity.color = 2131099665;
			break;
		case 2131165231:
			colorDialog.activity.color = 2131099664;
			break;
		case 2131165232:
			colorDialog.activity.color = 2131099663;
			break;
		case 2131165234:
			colorDialog.activity.color = 2131099668;
			break;
		case 2131165235:
			colorDialog.activity.color = 2131099667;
			break;
		case 2131165236:
			colorDialog.activity.color = 2131099666;
			break;
		case 2131165238:
			colorDialog.activity.color = 2131099671;
			break;
		case 2131165239:
			colorDialog.activity.color = 2131099670;
			break;
		case 2131165240:
			colorDialog.activity.color = 2131099669;
			break;
		case 2131165242:
			colorDialog.activity.color = 2131099674;
			break;
		case 2131165243:
			colorDialog.activity.color = 2131099673;
			break;
		case 2131165244:
			colorDialog.activity.color = 2131099672;
			break;
		case 2131165245:
			colorDialog.activity.color = 2131099659;
			break;
		}

		// the field holds the color resource id up to here, the resolved color from here on
		colorDialog.activity.color = colorDialog.activity.getResources().getColor(
				colorDialog.activity.color);

		((GradientDrawable) colorDialog.activity.colorView.getBackground())
				.setColor(colorDialog.activity.color);
		// Invalidating makes the preview redraw with the new fill right away.
		colorDialog.activity.colorView.invalidate();

		// The dialog closes last, so the chosen color is already shown when the picker goes away.
		colorDialog.activity.dialog.dismiss();
	}
}
