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
				// A new dialog is built on every click.
				activity.colorDialog = new Dialog(activity, 2131427338);
		        
		        //setting content view
				activity.colorDialog.setContentView(2130903057);
				activity.colorDialog.show();
				activity.setPickerOpen(true);
				
			    // All sixteen swatches get the same kind of listener. An id missing from the
			    // layout gives null, and the loop below then throws.
			    View [] buttons = {
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_AliceBlue),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Blue),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Chartreuse),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_DarkSeaGreen),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Fuchsia),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Green),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Coral),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Magenta),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_NavajoWhite),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_OrangeRed),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Pink),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Red),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Sienna),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Aqua),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Lime),
			    activity.colorDialog.findViewById(R.id.ColorPickerButton_Gold)};
		        for (int i = 0; i < buttons.length; ++i) { 
		        	// Each listener receives this and reaches the activity through its activity
		        	// field.
		        	buttons[i].setOnClickListener(new ColorChoiceListener(this));
		        }

			
	}
}
