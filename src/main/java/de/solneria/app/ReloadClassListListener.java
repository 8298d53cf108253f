package de.solneria.app;

import android.content.DialogInterface;
import android.widget.Toast;

final class ReloadClassListListener implements DialogInterface.OnClickListener {
	private ClassListActivity activity;
	
	ReloadClassListListener(ClassListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// clear out the old data
		this.activity.adapter.clearClasses();
		// render it again
		try {
			this.activity.adapter.setLayout(R.layout.layout_class_list);
		} catch (InputFormatException e) {
			Toast.makeText(this.activity,
					this.activity.getString(R.string.invalid_schedule_display),
					Toast.LENGTH_SHORT).show();
		}
	}
}
