/*
 * Saves a room typed into ScheduleView's room dialog. The text replaces course.room and the item
 * is repositioned, unless the text contains ';', in which case a toast warns and the course is
 * left as it was.
 */
package de.solneria.app;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class DialogSaveClickListener implements DialogInterface.OnClickListener {
	private final EditText editText;
	private final Course course;
	private final ClassItemView itemView;
    private ScheduleView host;

	DialogSaveClickListener(ScheduleView host, final EditText editText, final Course course, final ClassItemView itemView) {
        this.host = host;
		this.editText = editText;
		this.course = course;
		this.itemView = itemView;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// ';' is refused because Course.serialize joins its fields with ';' and deserialize splits
		// on it, so a room containing one would shift every later field.
		if (!editText.getText().toString().contains(";")) {
			course.room = editText.getText().toString();
			host.positionItem(itemView, course);
		}
		else {
			Toast.makeText(host.activity, 
					host.activity.getString(R.string.warnungsymbolnichtzulässig), Toast.LENGTH_SHORT)
			.show();
		}
	}

}
