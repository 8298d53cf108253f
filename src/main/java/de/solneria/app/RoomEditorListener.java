/*
 * Handles the keyboard action key in the room field. It applies the same semicolon check and
 * controller update as the dialog button, then closes the dialog itself.
 */
package de.solneria.app;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

final class RoomEditorListener implements EditText.OnEditorActionListener {
  private EditScheduleActivity activity;
  private final EditText textField;

  RoomEditorListener(EditScheduleActivity activity, EditText textField) {
    this.activity = activity;
    this.textField = textField;
  }

  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // Reads the EditText given at construction, not the view passed in, and ignores actionId and
    // event, so every editor action commits or refuses.
    String newRoom = this.textField.getText().toString();
    // Text containing ";" is rejected with a toast and not stored.
    if(newRoom.contains(";")) {
          Toast errorToast = Toast.makeText(this.activity, this.activity.getString(R.string.ex_point_in_lesson_name), Toast.LENGTH_SHORT);
          errorToast.show();
    } else {
      // The entered text is stored as the selected class's room, then pushed to the controller.
      activity.selectedClass.room = newRoom;
      activity.controller.update(activity.selectedBlock, activity.selectedClass);
    }
    // The dialog closes in both cases; returning true consumes the editor action.
    activity.dialog.dismiss();
    return true;
  }

}
