/*
 * Confirm handler that resets the EditScheduleActivity's controller and reloads it with the
 * schedule_edit layout; a parse failure on reload only shows a short toast.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.widget.Toast;

final class ResetScheduleListener implements DialogInterface.OnClickListener {

  private EditScheduleActivity activity;

  ResetScheduleListener(EditScheduleActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.controller.reset();
    try {
      this.activity.controller.reload(R.layout.schedule_edit);
    } catch (InputFormatException e) {
      Toast errorToast = Toast.makeText(activity, activity.getString(R.string.parse_error_info), Toast.LENGTH_SHORT);
      errorToast.show();
    }
  }
}
