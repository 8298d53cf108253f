/*
 * Feeds the classList of a ScheduleStore to a list view, one row per entry. Each row shows the
 * course title and key over a bar in the course color, with the text turned white or black by that
 * color's brightness. Rows are recycled through a ListItemViewHolder kept in the view's tag, so a
 * recycled view must carry such a holder.
 */
package de.solneria.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CourseAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ScheduleStore data;
	
	public CourseAdapter(final Context context, final ScheduleStore mData) {
		this.inflater = LayoutInflater.from(context);
		this.data = mData;
	}

	@Override
	public final int getCount() {
		return data.classList.size();
	}

	@Override
	public final Object getItem(final int position) {
		return data.classList.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The position doubles as the id, so ids follow list order and shift when classList
		// changes.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final Course thisClass = (Course) getItem(position);
		ListItemViewHolder holder = null;
		View view = null;
		
		if (convertView == null) {
			view = inflater.inflate(R.layout.coursepickerlistitem, parent, false);
			holder = new ListItemViewHolder();
			
			holder.titleView = (TextView) view.findViewById(R.id.lehrveranstaltungstitel);
			holder.subtitleView = (TextView) view.findViewById(R.id.lehrveranstaltungskürzel);
			holder.colorBar = (LinearLayout) view.findViewById(R.id.farbspalte);
			
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (ListItemViewHolder) view.getTag();
		}
		
		// Calculate luminance
		final double luminance = ((300 * Color.red(thisClass.color) +
				580 * Color.green(thisClass.color) +
				110 * Color.blue(thisClass.color)) / 1000);
		
		// The weights 300/580/110 are applied and divided by 1000 as integers before the double is
		// formed. Pure red (255,0,0) gives 76500/1000 = 76, so white text; yellow (255,255,0)
		// gives 224400/1000 = 224, so black text.
		if (luminance <= 140) {
			holder.titleView.setTextColor(Color.WHITE);
			holder.subtitleView.setTextColor(Color.WHITE);
		}
		else {
			holder.titleView.setTextColor(Color.BLACK);
			holder.subtitleView.setTextColor(Color.BLACK);
		}
		holder.titleView.setText(thisClass.title);
		holder.subtitleView.setText(thisClass.key);
		
		// Set background color (light variant)
		final int lightVariant = Color.argb(200, Color.red(thisClass.color), Color.green(thisClass.color), Color.blue(thisClass.color));
		// Alpha 200 keeps the course's RGB values but lets the row background partly show through
		// the bar.
		holder.colorBar.setBackgroundColor(lightVariant);
		
		return view;
	}
}
