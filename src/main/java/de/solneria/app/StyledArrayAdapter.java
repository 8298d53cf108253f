/*
 * Array adapter for a spinner of strings on the period input screen. It always uses layout
 * 2130903073 and enlarges the text: size 18 and centered with padding in the open list, size 16 in
 * the closed spinner.
 */
package de.solneria.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class StyledArrayAdapter extends ArrayAdapter {

	StyledArrayAdapter(final PeriodInputActivity periodInputActivity,
	final Context context,
	final int textViewResourceId, final String[] objects) {
		
		super(context, 2130903073, objects);
	}

	@Override

    public final View getDropDownView(final int position, final View convertView,
    final ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);

		((TextView) view).setGravity(android.view.Gravity.CENTER);
		((TextView) view).setTextSize(18.0f);
		// Padding is in pixels: 15 above and below each entry and none at the sides.
		view.setPadding(0, 15, 0, 15);
		
		return view;
	}
	@Override
    public final View getView(final int position, final View convertView,
    final ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		((TextView) view).setTextSize(16.0f);

		
		return view;
	
	}
	
}
