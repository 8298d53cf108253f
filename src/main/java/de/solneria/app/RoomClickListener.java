/*
 * Handles the confirm button of the room dialog. It either writes the typed room to the selected
 * lesson and updates the controller, or shows an error toast for text containing a semicolon.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class RoomClickListener implements DialogInterface.OnClickListener {

  private EditScheduleActivity activity;
  private final EditText textField;

  RoomClickListener(EditScheduleActivity activity, EditText textField) {
    this.activity = activity;
    this.textField = textField;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // which is ignored, so any button this listener is attached to acts as confirm.
    String newRoom = textField.getText().toString();
      // Same rule as the editor action: text with ";" is refused.
      if(newRoom.contains(";")) {
            Toast errorToast = Toast.makeText(this.activity, this.activity.getString(R.string.ex_point_in_lesson_name), Toast.LENGTH_SHORT);
            errorToast.show();
      } else {
        // Stored in the room field, then passed to the controller with the selected block. The
        // dialog button closes the dialog itself.
        activity.selectedClass.room = newRoom;
        // The room is changed on the Course object before update, so the controller receives that
        // same edited object.
        activity.controller.update(activity.selectedBlock, activity.selectedClass);
      } 
  }
}
