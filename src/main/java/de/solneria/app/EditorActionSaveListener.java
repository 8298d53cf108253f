/*
 * Saves the room typed into ScheduleView's room dialog when the keyboard's action key is used,
 * with the same ';' check that DialogSaveClickListener applies.
 */
package de.solneria.app;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

final class EditorActionSaveListener implements TextView.OnEditorActionListener {

    private final EditText editText;
    private final Course course;
    private final ClassItemView itemView;
    private ScheduleView host;

    EditorActionSaveListener(ScheduleView host, EditText editText, Course course, ClassItemView itemView) {
        this.host = host;
        this.editText = editText;
        this.course = course;
        this.itemView = itemView;
    }

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (!editText.getText().toString().contains(";")) {
			course.room = editText.getText().toString();
			host.positionItem(itemView, course);
		}
		else {
			Toast.makeText(host.activity, 
					host.activity.getString(R.string.warnungsymbolnichtzulässig), Toast.LENGTH_SHORT)
			.show();
		}
		((EditScheduleActivity) host.activity).dialog.dismiss();
		// The dialog is dismissed whether or not the room was saved. The cast above requires
		// host.activity to be an EditScheduleActivity, and returning true marks the action as
		// consumed.
		return true;
    }
}
