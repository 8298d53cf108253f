package de.solneria.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter for courses. The closed view shows only the title, while drop-down rows also
 * show the colour strip.
 */
public final class ClassItemAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	ArrayList items;

	public ClassItemAdapter(Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, R.layout.schedule_spinner_item, objects);
		this.inflater = LayoutInflater.from(context);
		this.items = objects;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		ClassItemViewHolder holder;
		// The position must be within items. items is the same list handed to the superclass.
		Course item = (Course) this.items.get(position);

		// inflate a new row or reuse the holder of a recycled one
		if (convertView == null) {
			// A recycled row already carries its holder as a tag. Only a new row pays for
			// inflation and lookups.
			convertView = this.inflater.inflate(
					R.layout.schedule_spinner_dropdown_item, parent, false);
			holder = new ClassItemViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.class_item_view);
			holder.colorView = (LinearLayout) convertView
					.findViewById(R.id.class_item_color);
			convertView.setTag(holder);
		} else {
			// get the view holder back
			holder = (ClassItemViewHolder) convertView.getTag();
		}

		// check for contrast and adjust text color if necessary
		int brightness = Color.red(item.color) * 300 + Color.green(item.color)
				* 580 + Color.blue(item.color) * 110;
		brightness = brightness / 1000;
		if (brightness <= 140) {
			holder.titleView.setTextColor(Color.WHITE);
		} else {
			holder.titleView.setTextColor(Color.BLACK);
		}

		holder.titleView.setText(item.title);

		// set the display color with partial transparency
		int color = Color
				.argb(200, Color.red(item.color), Color.green(item.color),
						Color.blue(item.color));
		holder.colorView.setBackgroundColor(color);

		return convertView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ClassItemViewHolder holder;
		Course item = (Course) this.items.get(position);

		// inflate a new row or reuse the holder of a recycled one
		if (convertView == null) {
			// Uses a different layout from the drop-down rows, and only titleView is looked up, so
			// colorView stays null for these rows.
			convertView = this.inflater.inflate(
					R.layout.main_spinner_dropdown_item, parent, false);
			holder = new ClassItemViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.class_item_view);
			convertView.setTag(holder);
		} else {
			// get the view holder back
			holder = (ClassItemViewHolder) convertView.getTag();
		}

		holder.titleView.setText(item.title);

		return convertView;
	}
}
