/*
 * Opens a color picker dialog for the reminder input screen and wires each of its sixteen color
 * buttons to a ColorChoiceListener that receives this object. The dialog is stored on the
 * activity, so code that reaches the activity through this object's field can work on the open
 * picker.
 */
package de.solneria.app;

import android.app.Dialog;
import android.view.View;

final class ReminderPickerClickListener implements View.OnClickListener {
	
	final ReminderInputActivity activity;
		
	ReminderPickerClickListener(final ReminderInputActivity activity) {
		this.activity = activity;
	}
	@Override	
	public final void onClick(final View v) {
				activity.dialog = new Dialog(activity, 2131427338);
		        
		        //setting content view
				activity.dialog.setContentView(2130903057);
				activity.dialog.show();
				// The flag is set as soon as the picker opens, not when a color is picked;
				// ReminderSpinnerListener reads colorChosen to decide whether a subject's color
				// may replace the current one.
				activity.setColorChosen(true);
				
			    View [] buttons = {
			    activity.dialog.findViewById(R.id.ColorPickerButton_AliceBlue),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Blue),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Chartreuse),
			    activity.dialog.findViewById(R.id.ColorPickerButton_DarkSeaGreen),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Fuchsia),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Green),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Coral),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Magenta),
			    activity.dialog.findViewById(R.id.ColorPickerButton_NavajoWhite),
			    activity.dialog.findViewById(R.id.ColorPickerButton_OrangeRed),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Pink),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Red),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Sienna),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Aqua),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Lime),
			    activity.dialog.findViewById(R.id.ColorPickerButton_Gold)};
		        for (int i = 0; i < buttons.length; ++i) { 
		        	// Each button gets its own listener instance, and all of them share this
		        	// object.
		        	buttons[i].setOnClickListener(new ColorChoiceListener(this));
		        }

			
	}
}
