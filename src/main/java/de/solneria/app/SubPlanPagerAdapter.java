/*
 * Supplies one fragment and one tab label per entry of the activity's tabTitles for the
 * substitution plan pager. Labels come from each day's list title parsed as dd.MM.yyyy. When
 * "sub_plan_relative_time_spec" is on, a label becomes today, yesterday or tomorrow relative to
 * the calendars set in the constructor. Returning POSITION_NONE makes every notifyDataSetChanged
 * rebuild all pages, which is how the dialog listeners and SubPlanRefreshTask show re-sorted or
 * refiltered data.
 */
package de.solneria.app;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class SubPlanPagerAdapter extends FragmentStatePagerAdapter implements TabViewProvider {

	private final Context context;
	final SubstitutionPlanActivity activity;
	private Fragment[] fragments;
    public TextView[] tabViews;

	/**
	 * Also sets the activity's relative-label flag and its today, tomorrow and yesterday calendars
	 * once, so relative labels stay tied to the day this adapter is created.
	 */
	public SubPlanPagerAdapter(SubstitutionPlanActivity activity, Context context, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// Both caches are sized by tabTitles, so positions must stay below its length.
		fragments = new Fragment[activity.tabTitles.length];
		tabViews = new TextView[activity.tabTitles.length];
		this.context = context;

		// Cache date-specific time setting
		activity.relativeTimeSpec = PreferenceManager.getDefaultSharedPreferences(
				this.context).getBoolean("sub_plan_relative_time_spec", false);
		// Get current date
		activity.today = new GregorianCalendar();
		// Get tomorrow
		activity.tomorrow = (GregorianCalendar) activity.today.clone();
		// Cloning and then shifting by DAY_OF_YEAR keeps the time of day and rolls over month and
		// year ends.
		activity.tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// Get yesterday
		activity.yesterday = (GregorianCalendar) activity.today.clone();
		activity.yesterday.add(Calendar.DAY_OF_YEAR, -1);
	}

	@Override
	public final int getCount() {
		return activity.tabTitles.length;
	}

	@Override
	public final Fragment getItem(int position) {
		// A new fragment is built each time the pager asks, replacing the cached one for that
		// position.
		fragments[position] = SubstitutionPlanFragment.newInstance(position,
				activity);
		return fragments[position];
	}

	@Override
	public final TextView createTabView(int position, SwipeyTabs container) {
		tabViews[position] = (TextView) LayoutInflater.from(context).inflate(
				R.layout.pager_tab_item, container, false);
		tabViews[position].setOnClickListener(new TabClickListener(this, position));
		return tabViews[position];
	}

	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	public final String getTabTitle(int position) {
		// The plans are loaded on demand if nothing has loaded them yet.
		if (activity.plan.substitutionPlans == null) {
			activity.plan.loadSubstitutionPlans();
		}
		HtmlTextList list = activity.plan.substitutionPlans.get(position);
		if (list != null) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			try {
				calendar.setTime(sdf.parse(list.title));
				// Relative labels are tried first; a date that is none of the three falls through
				// to the weekday form.
				if (activity.relativeTimeSpec) {
					if (HomeworkListAdapter.isSameDay(activity.today, calendar)) {
						return activity.getString(R.string.tab_today);
					} else if (HomeworkListAdapter.isSameDay(activity.yesterday,
							calendar)) {
						return activity.getString(R.string.tab_yesterday);
					} else if (HomeworkListAdapter
							.isSameDay(activity.tomorrow, calendar)) {
						return activity.getString(R.string.tab_tomorrow);
					}
				}
				SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd");
				String[] weekDays = activity.getResources().getStringArray(
						R.array.weekdays);
				// DAY_OF_WEEK counts Sunday as 1, so it is lowered by one to index weekdays, while
				// MONTH is already zero-based: a Monday in March gives weekdays[1], the day of
				// month, then months[2].
				return new StringBuilder().append(
								weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1])
						.append(", ").append(dayOfMonthFormat.format(calendar.getTime()))
						.append(". ")
						.append(activity.getResources().getStringArray(R.array.months)[calendar
								.get(Calendar.MONTH)]).toString();
			} catch (ParseException e) {
			}
		}
		// A missing list or an unparsable title yields null; SubPlanRefreshTask then falls back to
		// the tab's fixed title.
		return null;
	}

	public final int getTodayPosition() {
		if (activity.plan.substitutionPlans == null) {
			activity.plan.loadSubstitutionPlans();
		}
		GregorianCalendar today = new GregorianCalendar();
		// Only the first three plans are checked; -1 means none of them is for today.
		for (int position = 0; position < 3; position++) {
			HtmlTextList list = activity.plan.substitutionPlans.get(position);
			if (list != null) {
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				try {
					calendar.setTime(sdf.parse(list.title));
					if (HomeworkListAdapter.isSameDay(calendar, today)) {
						return position;
					}
				} catch (ParseException e) {
				}
			}
		}
		return -1;
	}
}
