package de.solneria.app;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Applies the same room rule as EditorActionSaveListener, but from the dialog's button.
 */
final class DialogSaveClickListener implements DialogInterface.OnClickListener {
	private final EditText editText;
	private final Course course;
	private final ClassItemView list;
    private ScheduleView host;

	DialogSaveClickListener(ScheduleView host, final EditText mEditText, final Course mCourse, final ClassItemView mList) {
        this.host = host;
		editText = mEditText;
		course = mCourse;
		list = mList;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// A ';' would split the room into extra fields when the course is serialized and read
		// back, so it is refused.
		if (!editText.getText().toString().contains(";")) {
			course.room = editText.getText().toString();
			host.positionItem(list, course);
		}
		else {
			Toast.makeText(host.activity, 
					host.activity.getString(R.string.warnungsymbolnichtzulässig), Toast.LENGTH_SHORT)
			.show();
		}
	}

}
