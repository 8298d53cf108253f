package de.solneria.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class HomeworkSortListener implements DialogInterface.OnClickListener {

	private HomeworkActivity activity;

	HomeworkSortListener(HomeworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// sort homework
		SharedPreferences.Editor editor = PreferenceManager.
				getDefaultSharedPreferences(this.activity).edit();
		
		// The chosen index is stored as the sort setting before the store is rebuilt and homework
		// reloaded. On a format error only a toast is shown and the pager call is skipped.
		editor.putInt("homework_sort", whichButton);
		editor.commit();

		// Replaces the activity's store instead of reloading the existing one; the ticks made since
		// the last pause are saved first, as the new store reads the file.
		this.activity.dataManager.saveHomework();
		this.activity.dataManager = new ScheduleStore(this.activity);
		try {
			this.activity.dataManager.loadHomework();
			this.activity.pagerAdapter.notifyDataSetChanged();
		} catch (InputFormatException e) {
			Toast.makeText(this.activity,
					this.activity.getString(R.string.fatal_error),
					Toast.LENGTH_SHORT).show();
		}
	}

}
