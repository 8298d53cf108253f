/*
 * Filters the store's homework once, in the constructor, into the entries of one page, and keeps
 * their positions in the store list alongside. It then renders each entry as a row colored after
 * its reminder. The lists are a snapshot, so changes to the store show only after a new adapter is
 * built.
 */
package de.solneria.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * List of one homework page: page 0 shows unfinished, 1 finished, 2 today's entries of the
 * store's homework list.
 */
public final class HomeworkListAdapter extends BaseAdapter {

	private Context context;
	private final LayoutInflater inflater;
	private ScheduleStore store;

	/** The store's own entries shown on this page. */
	public ArrayList reminders = new ArrayList();
	/** Index of each shown entry in the store's homework list, parallel to reminders. */
	public ArrayList ids = new ArrayList();

	public HomeworkListAdapter(final Context ctx, final ScheduleStore store, final int page) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.store = store;
		// Today is taken once here, so page 2 stays tied to the day the adapter was built.
		GregorianCalendar today = new GregorianCalendar();
		// The list stays null when homework.txt could not be read; the page is then empty.
		for (int i = 0; store.homeworkList != null && i < store.homeworkList.size(); i++) {
			Reminder rem = (Reminder) store.homeworkList.get(i);
			boolean shown;
			if (page == 0) {
				shown = !rem.notified;
			} else if (page == 1) {
				shown = rem.notified;
			} else {
				shown = isSameDay(today, dueDate(rem));
			}
			if (shown) {
				reminders.add(rem);
				// The index is boxed for the raw list; ids.get(position) gives the entry's
				// position in homeworkList at build time.
				ids.add(Integer.valueOf(i));
			}
		}
	}

	/**
	 * Compares only the calendar date and ignores the time of day.
	 */
	public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
		// Example: 3 May 10:00 and 3 May 23:59 compare equal. Each calendar's fields are read in
		// its own time zone.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
	}

	private static GregorianCalendar dueDate(final Reminder rem) {
		// The month is stored 0-based, like Calendar.MONTH.
		return new GregorianCalendar(rem.year, rem.month, rem.day);
	}

	/**
	 * Removes the finished entries of this page from the store, which saves the homework.
	 */
	public final void deleteSelected() {
		// Only notified entries are collected, so on page 0 this removes nothing. The entry
		// objects themselves are passed, not their ids, and this adapter's lists stay as they are
		// until it is rebuilt.
		ArrayList finished = new ArrayList();
		for (int i = 0; i < reminders.size(); i++) {
			if (((Reminder) reminders.get(i)).notified) {
				finished.add(reminders.get(i));
			}
		}
		store.removeHomeworkEntries(finished);
	}

	@Override
	public final int getCount() {
		return reminders.size();
	}

	@Override
	public final Object getItem(final int position) {
		return reminders.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The row position doubles as the id; the store index lives in ids.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is; every field below is set on each call, so nothing from
		// an earlier row remains.
		if (view == null) {
			view = inflater.inflate(R.layout.homework_item, parent, false);
		}
		Reminder rem = (Reminder) getItem(position);

		LinearLayout backgroundView = (LinearLayout) view.findViewById(R.id.homework_background);
		TextView titleView = (TextView) view.findViewById(R.id.homework_name);
		TextView descView = (TextView) view.findViewById(R.id.hour_time);
		TextView date = (TextView) view.findViewById(R.id.date);
		ImageView img = (ImageView) view.findViewById(R.id.checkBox);

		titleView.setText(rem.getNote());
		if (rem.minutes != -1) {
			descView.setText(rem.description + " " + TimeUtils.formatTime(rem.minutes));
		} else {
			descView.setText(rem.description);
		}
		GregorianCalendar cal = dueDate(rem);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, as day_of_week starts with Sunday.
		date.setText(context.getResources().getStringArray(R.array.day_of_week)[cal.get(Calendar.DAY_OF_WEEK) - 1]
				+ ", " + new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime()));

		// Same colours as a tap on the row gives.
		boolean isBright = ((Color.red(rem.color) * 300 + Color.green(rem.color) * 580
				+ Color.blue(rem.color) * 110) / 1000 > 140) || rem.notified;
		// isBright weights red, green and blue by 300, 580 and 110 per mille. Pure yellow gives
		// (255*300+255*580)/1000 = 224, above 140, so black text; pure blue gives 28, so white
		// text. Finished entries always count as bright because they sit on the fixed finished
		// background.
		int textColor = isBright ? Color.BLACK : Color.WHITE;
		titleView.setTextColor(textColor);
		descView.setTextColor(textColor);
		date.setTextColor(textColor);

		if (rem.notified) {
			backgroundView.setBackgroundColor(0xC8A9A9A9);
		} else {
			// Unfinished rows keep the entry's RGB with alpha forced to 200, which drops any alpha
			// in the stored color.
			backgroundView.setBackgroundColor(Color.argb(200, Color.red(rem.color),
					Color.green(rem.color), Color.blue(rem.color)));
		}

		// Every row carries a checkbox, which the tap listener updates.
		img.setTag(Boolean.TRUE);
		if (rem.notified) {
			img.setImageResource(R.drawable.checkbox_checked_light);
		} else if (isBright) {
			img.setImageResource(R.drawable.checkbox_unchecked_light);
		} else {
			img.setImageResource(R.drawable.checkbox_unchecked);
		}
		return view;
	}
}
