/*
 * Dialog click handler that saves the clicked position, the integer which, in the app's default
 * shared preferences under the key edit_room_setting. For a list dialog this is the item index;
 * for a button it is a negative button constant.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class EditRoomSettingListener implements DialogInterface.OnClickListener {
  private EditScheduleActivity activity;
  
  EditRoomSettingListener(EditScheduleActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
    SharedPreferences.Editor settingsEditor = settings.edit();
    settingsEditor.putInt("edit_room_setting", which);
    // commit writes synchronously on the calling thread, so the value is stored before the handler
    // returns.
    settingsEditor.commit();
  }

}
