/*
 * Opens a help page for a tapped entry in the help overview list. The tapped position selects one
 * of ten layout resources, and that resource id is sent under the "layout" extra to a newly
 * started HelpActivity.
 */
package de.solneria.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class HelpOverviewItemListener implements AdapterView.OnItemClickListener {

	private HelpOverviewActivity overview;

	HelpOverviewItemListener(HelpOverviewActivity overview) {
		this.overview = overview;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos,	long id) {
		
		// -1 marks a position outside 0 to 9. For such a tap, for example at position 10, the
		// check below starts no activity.
		int layout = -1;
		switch(pos) {
		case 0: layout = R.layout.f_help_dayplan_begin; break;
		case 1: layout = R.layout.f_help_schedule_book; break;
		case 2: layout = R.layout.f_help_schedule_browse; break;
		case 3: layout = R.layout.f_help_schedule_data_loss; break;
		case 4: layout = R.layout.f_help_homework_book; break;
		case 5: layout = R.layout.f_help_reminder_book; break;
		case 6: layout = R.layout.f_help_newspaper_book; break;
		case 7: layout = R.layout.f_help_schedule_edit; break;
		case 8: layout = R.layout.f_help_homework_sync; break;
		case 9: layout = R.layout.f_help_service_temporary_blocking; break;
		}
		
		if (layout != -1) {
			Intent i = new Intent(overview, HelpActivity.class);
			i.putExtra("layout", layout);
			overview.startActivity(i);
		}
	}

}
