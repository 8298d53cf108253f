/*
 * Toggles the done state of a tapped homework entry and restyles its visible row in place, without
 * rebuilding the list. The very first tap also shows a one-time hint about long-pressing,
 * remembered in the default shared preferences. The row's text color, background tint and checkbox
 * image all follow from the entry's color and its new notified flag.
 */
package de.solneria.app;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

final class HomeworkItemClickListener implements
		AdapterView.OnItemClickListener {

	private HomeworkPageFragment fragment;

	HomeworkItemClickListener(HomeworkPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos,
                                  long id) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(fragment.getActivity());

		boolean showHint = prefs.getBoolean("homework_show_long_press_hint",
				true);

		// The hint flag is cleared right after the toast is shown, so the hint appears only once
		// per preference store.
		if (showHint) {
			Toast.makeText(fragment.getActivity(),
					fragment.getActivity().getString(R.string.long_press_hint),
					Toast.LENGTH_SHORT).show();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("homework_show_long_press_hint", false);
			editor.commit();
		}

		((Reminder) fragment.adapter.reminders.get(pos)).notified = !((Reminder) fragment.adapter.reminders
				.get(pos)).notified;
		// The flag is flipped on the object held in the adapter's own list, not on a copy, so the
		// list data and the row stay in step.
		Reminder reminder = (Reminder) fragment.adapter.reminders.get(pos);

		// getChildAt takes an index among the rows currently on screen, so the adapter position is
		// shifted by the first visible position; e.g. pos 12 with first visible 10 is child 2.
		View v = fragment.listView.getChildAt(pos
				- fragment.listView.getFirstVisiblePosition());

		LinearLayout backgroundView = (LinearLayout) v
				.findViewById(R.id.homework_background);
		TextView titleView = (TextView) v.findViewById(R.id.homework_name);
		TextView descView = (TextView) v.findViewById(R.id.hour_time);

		TextView date = (TextView) v.findViewById(R.id.date);
		ImageView img = (ImageView) v.findViewById(R.id.checkBox);

		// Brightness is a weighted channel sum on a 0..255 scale; e.g. pure red (255,0,0) gives
		// 255*300/1000 = 76, not above 140, so its text is white. A done entry always gets black
		// text to match its grey background.
		boolean isBright;

		// perceived brightness of the entry color decides the text color
		if (((Color.red(reminder.color) * 300
				+ Color.green(reminder.color) * 580 + Color
				.blue(reminder.color) * 110) / 1000 > 140)
				|| reminder.notified) {
			titleView.setTextColor(Color.BLACK);
			descView.setTextColor(Color.BLACK);
			date.setTextColor(Color.BLACK);
			isBright = true;
		} else {
			titleView.setTextColor(Color.WHITE);
			descView.setTextColor(Color.WHITE);
			date.setTextColor(Color.WHITE);
			isBright = false;
		}

		if (reminder.notified) {
			// Done entries get a fixed semi-transparent grey, while open ones use their own color
			// at alpha 200.
			backgroundView.setBackgroundColor(0xC8A9A9A9);
		} else {
			backgroundView.setBackgroundColor(Color.argb(200,
					Color.red(reminder.color), Color.green(reminder.color),
					Color.blue(reminder.color)));
		}

		// The checkbox image is swapped only when the image view's tag is true. The tag must hold
		// a Boolean for this cast and unboxing to work.
		if ((Boolean) img.getTag()) {
			if (!reminder.notified) {
				img.setImageResource(isBright ? R.drawable.checkbox_unchecked_light : R.drawable.checkbox_unchecked);
			} else if (isBright) {
				img.setImageResource(R.drawable.checkbox_checked_light);
			} else {
				img.setImageResource(R.drawable.checkbox_checked);
			}
		}
	}
}
