/*
 * Builds the rows of one day's substitution list for a ListView. The rows are an optional header
 * holding the day's special message (only when "display_special_message" is on and the day's html
 * is non-empty), then one data row per filtered entry, then a final info row naming the filter.
 * The expanded array keeps each data row's open state; toggleItem flips it and redraws the visible
 * row through getView. The header check is repeated in getCount, getItem, getItemId, toggleItem
 * and getView, so all of them shift positions by the same one.
 */
package de.solneria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SubPlanAdapter extends BaseAdapter {
    /**
     * The day's filtered entries, taken from ScheduleStore.filteredPlans in the constructor;
     * getItem callers cast them to SubstitutionEntry.
     */
    private ArrayList entries;
    private ListView listView;
    /**
     * Open state of data rows, indexed by entry position with the header offset removed; sized
     * getCount() minus one, which leaves out the info row.
     */
    private boolean[] expanded;
    private ScheduleStore data;
    private Context context;
    private LayoutInflater inflater;
    private int dayIndex;
    private boolean highlightEnabled;
    private boolean showSpecialMessage;
    private int rowHeight;
    private int iconSize;
    /**
     * From the "expand_sub_plan" preference: 0 opens every row, 1 opens rows matching the saved
     * grade, 2 opens rows with a highlight rank; other values leave all rows closed.
     */
    private int expandMode;
    private Bitmap remarkBitmap;
    private Bitmap periodBitmap;
    private Bitmap teacherBitmap;
    private String dayHeader;

    public SubPlanAdapter(Context context, ScheduleStore plans, ListView listView, int dayIndex, boolean highlight) {
        this.entries = new ArrayList();
        this.listView = listView;
        this.context = context;
        this.highlightEnabled = highlight;
        this.inflater = LayoutInflater.from(context);
        this.data = plans;
        this.dayIndex = dayIndex;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.showSpecialMessage = prefs.getBoolean("display_special_message", true);
        // The preference is stored as a string, so it is parsed here; a non-numeric value would
        // throw NumberFormatException.
        this.expandMode = Integer.parseInt(prefs.getString("expand_sub_plan", "1"));
        this.entries = data.filteredPlans.get(dayIndex);
        this.dayHeader = (data.substitutionPlans.get(dayIndex)).decodeEntities(context);
        // getCount already sees the entries and the header setting at this point, so the size
        // matches the rows: 4 entries with a header give 6 rows and 5 slots.
        this.expanded = new boolean[this.getCount() - 1];
        if (this.expandMode == 0) {
            for (int fill = 0; fill < this.expanded.length; ++fill) {
                this.expanded[fill] = true;
            }
        } else if (this.expandMode == 1 || this.expandMode == 2) {
            this.expandByMode(this.expandMode);
        }
        // Icons are scaled to 25 dp once here and shared by every data row, so rows only set the
        // prepared bitmaps.
        this.iconSize = ScheduleView.dpToPx(25.0f, context);
        this.rowHeight = ScheduleView.dpToPx(60.0f, context);
        this.remarkBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_warning_black_24dp), this.iconSize, this.iconSize, true);
        this.periodBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_schedule_black_24dp), this.iconSize, this.iconSize, true);
        this.teacherBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_people_black_24dp), this.iconSize, this.iconSize, true);
    }

    /**
     * Mode 1 opens entries for which matchesGrade accepts the saved "grade" and "grade_letter"
     * (defaults -1 and "-1"); mode 2 opens every entry whose rank is not Integer.MIN_VALUE, the
     * value getView treats as unhighlighted.
     */
    private void expandByMode(int mode) {
        if (mode == 1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            int grade = prefs.getInt("grade", -1);
            String gradeLetter = prefs.getString("grade_letter", "-1");
            for (int i = 0; i < this.entries.size(); ++i) {
                if (!((SubstitutionEntry)this.entries.get(i)).matchesGrade(grade, gradeLetter)) continue;
                this.expanded[i] = true;
            }
        } else if (mode == 2) {
            for (int i = 0; i < this.entries.size(); ++i) {
                if (((SubstitutionEntry)this.entries.get(i)).rank == Integer.MIN_VALUE) continue;
                this.expanded[i] = true;
            }
        }
    }

    /**
     * Flips the open state of the row at a ListView position and redraws only that row instead of
     * notifying the whole list.
     */
    public final void toggleItem(int position) {
        // Positions at or past expanded.length can only be the info row, which has no open state.
        if (position >= this.expanded.length) {
            return;
        }
        int index = position;
        if (this.showSpecialMessage && this.data.substitutionPlans.get(this.dayIndex).html != null && this.data.substitutionPlans.get(this.dayIndex).html.length() != 0) {
            --index;
        }
        // With a header, position 0 maps to -1, so tapping the header changes nothing but still
        // redraws it.
        if (index >= 0) {
            this.expanded[index] = !this.expanded[index];
        }
        int firstPosition = this.listView.getFirstVisiblePosition();
        int lastPosition = this.listView.getLastVisiblePosition();
        // Only a visible row has a child to rebind; getChildAt takes an index relative to the
        // first visible position, so position 7 with first visible 5 is child 2, and passing it as
        // convertView lets getView update it in place.
        if (position >= firstPosition && position <= lastPosition) {
            View v = this.listView.getChildAt(position - firstPosition);
            this.getView(position, v, this.listView);
        }
    }

    @Override
    public int getCount() {
        // Without an entry list only the info row is shown.
        if (this.entries == null) {
            return 1;
        }
        // The extra two are the header and the info row: 3 entries with a message give 5 rows.
        if (this.showSpecialMessage && this.data.substitutionPlans.get(this.dayIndex).html != null && this.data.substitutionPlans.get(this.dayIndex).html.length() != 0) {
            return this.entries.size() + 2;
        }
        return this.entries.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifts past the header, so position 1 returns entry 0; only data row positions map to an
        // entry.
        if (this.showSpecialMessage && this.data.substitutionPlans.get(this.dayIndex).html != null && this.data.substitutionPlans.get(this.dayIndex).html.length() != 0) {
            return this.entries.get(position - 1);
        }
        return this.entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (this.showSpecialMessage && this.data.substitutionPlans.get(this.dayIndex).html != null && this.data.substitutionPlans.get(this.dayIndex).html.length() != 0) {
            return position - 1;
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        SubstitutionEntry entry = null;
        TextView headerText = null;
        // The last position is always the info row, and it is checked first, so with no entry list
        // position 0 is the info row even when a message exists.
        if (position == this.getCount() - 1) {
            view = this.inflater.inflate(R.layout.sub_plan_info_row, parent, false);
            TextView tv = (TextView)view.findViewById(R.id.info_text);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            int filterSetting = prefs.getInt("filter_setting", 0);
            String text = "";
            // A day marked notAvailable or with no entries gets a leading sentence before the
            // filter name; the index read from "filter_setting" selects the filter label from a
            // string array.
            if (this.data.substitutionPlans.get(this.dayIndex).notAvailable) {
                text = text + this.context.getString(2131231008) + ". ";
            } else if (this.data.substitutionPlans.get(this.dayIndex).size() == 0) {
                text = text + this.context.getString(2131231009) + ". ";
            }
            text = text + this.context.getString(2131230844) + ": " + this.context.getResources().getStringArray(2131558423)[filterSetting];
            tv.setText(text);
            // The keyed tag records the row kind (1 header, 2 data, 3 info), so a recycled view is
            // reused only for the same kind; the info row is inflated fresh every time.
            view.setTag(2131165196, 3);
        } else if (position == 0 && this.showSpecialMessage && this.data.substitutionPlans.get(this.dayIndex).html != null && this.data.substitutionPlans.get(this.dayIndex).html.length() != 0) {
            if (convertView != null && (Integer)convertView.getTag(2131165196) == 1) {
                view = convertView;
                headerText = (TextView)view.getTag();
            } else {
                view = this.inflater.inflate(R.layout.sub_plan_header_row, parent, false);
                headerText = (TextView)view.findViewById(R.id.header_text);
                ImageView infoIcon = (ImageView)view.findViewById(R.id.info_icon);
                // The info icon is hidden when the day has no entries; this is decided only when
                // the header is inflated, not when it is recycled.
                if (this.entries.size() == 0) {
                    infoIcon.setVisibility(View.GONE);
                }
                view.setTag(headerText);
                view.setTag(2131165196, 1);
            }
            if (this.dayHeader != null && headerText != null) {
                headerText.setText(this.dayHeader);
            }
        } else {
            entry = (SubstitutionEntry)this.getItem(position);
            if (convertView != null && (Integer)convertView.getTag(2131165196) == 2) {
                view = convertView;
                vh = (ViewHolder)view.getTag();
            } else {
                view = this.inflater.inflate(R.layout.sub_plan_data_row, parent, false);
                vh = new ViewHolder();
                vh.stripe = (LinearLayout)view.findViewById(R.id.sub_plan_row_stripe);
                vh.rowLayout = (RelativeLayout)view.findViewById(R.id.sub_plan_row_layout);
                vh.contentLayout = (LinearLayout)view.findViewById(R.id.sub_plan_content_layout);
                vh.detailsLayout = (LinearLayout)view.findViewById(R.id.details_layout);
                vh.titleText = (TextView)view.findViewById(R.id.title_text);
                vh.remarkText = (TextView)view.findViewById(R.id.date_text);
                vh.periodText = (TextView)view.findViewById(R.id.room_text);
                vh.teacherText = (TextView)view.findViewById(R.id.teacher_text);
                vh.roomText = (TextView)view.findViewById(R.id.note_text);
                vh.remarkIcon = (ImageView)view.findViewById(R.id.remark_icon);
                vh.periodIcon = (ImageView)view.findViewById(R.id.period_icon);
                vh.teacherIcon = (ImageView)view.findViewById(R.id.teacher_icon);
                vh.roomIcon = (ImageView)view.findViewById(R.id.room_icon);
                vh.remarkIcon.setImageBitmap(this.remarkBitmap);
                vh.periodIcon.setImageBitmap(this.periodBitmap);
                vh.teacherIcon.setImageBitmap(this.teacherBitmap);
                view.setTag(2131165196, 2);
                view.setTag(vh);
            }
            vh.titleText.setText(entry.className + this.context.getString(2131230846) + entry.subject);
            // expanded is indexed by entry, so the header offset is removed again here.
            int pos = position;
            if (this.showSpecialMessage && this.data.substitutionPlans.get(this.dayIndex).html != null && this.data.substitutionPlans.get(this.dayIndex).html.length() != 0) {
                --pos;
            }
            // Collapsed rows get the fixed 60 dp height, while expanded rows wrap their content.
            if (this.expanded[pos]) {
                vh.rowLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                vh.rowLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.rowHeight));
            }
            vh.contentLayout.setVisibility(View.VISIBLE);
            vh.detailsLayout.setVisibility(View.VISIBLE);
            if (entry.remark.length() == 0) {
                // Alpha 0 hides the remark icon but keeps its space. The other icons are removed
                // entirely with View.GONE.
                vh.remarkIcon.setAlpha(0);
            } else {
                vh.remarkIcon.setAlpha(255);
            }
            if (entry.period.length() == 0) {
                vh.periodIcon.setVisibility(View.GONE);
            } else {
                vh.periodIcon.setVisibility(View.VISIBLE);
            }
            if (entry.who.length() == 0) {
                vh.teacherIcon.setVisibility(View.GONE);
            } else {
                vh.teacherIcon.setVisibility(View.VISIBLE);
            }
            if (entry.room.length() == 0) {
                vh.roomIcon.setVisibility(View.GONE);
            } else {
                vh.roomIcon.setVisibility(View.VISIBLE);
            }
            // Entries with rank Integer.MIN_VALUE, or any entry when highlighting is off, get the
            // default background and an alternating stripe.
            if (entry.rank == Integer.MIN_VALUE || !this.highlightEnabled) {
                vh.rowLayout.setBackgroundColor(this.context.getResources().getColor(2131099679));
                boolean isEven = position % 2 == 0;
                // XOR with the header flag makes the stripe follow the entry index: with a header,
                // position 1 (entry 0) counts as even, just as position 0 does without one.
                isEven ^= this.showSpecialMessage && this.data.substitutionPlans.get(this.dayIndex).html != null && this.data.substitutionPlans.get(this.dayIndex).html.length() != 0;
                if (isEven) {
                    vh.stripe.setBackgroundColor(this.context.getResources().getColor(2131099686));
                } else {
                    vh.stripe.setBackgroundColor(this.context.getResources().getColor(2131099687));
                }
            } else if (entry.rank == -2) {
                vh.rowLayout.setBackgroundColor(entry.rank);
                vh.stripe.setBackgroundColor(-3552823);
            } else {
                // Any other rank is read as a color: its red, green and blue are reused with alpha
                // 75 for the row and 175 for the stripe, so a rank of 0xFF336699 gives a
                // background of argb(75, 0x33, 0x66, 0x99).
                int red = Color.red(entry.rank);
                int green = Color.green(entry.rank);
                int blue = Color.blue(entry.rank);
                int backgroundAlpha = 75;
                int color = Color.argb(backgroundAlpha, red, green, blue);
                vh.rowLayout.setBackgroundColor(color);
                int stripeAlpha = 175;
                int stripeColor = Color.argb(stripeAlpha, red, green, blue);
                vh.stripe.setBackgroundColor(stripeColor);
            }
            vh.remarkText.setText(entry.remark);
            vh.periodText.setText(entry.period);
            vh.teacherText.setText(entry.who);
            vh.roomText.setText(entry.room);
        }
        // Every kind of row also records its list position under a second key.
        view.setTag(2131165195, position);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows below expanded.length, meaning the header and the data rows, are clickable; the
        // info row is not.
        if (position < this.expanded.length) {
            return true;
        }
        return false;
    }

    static {
        SubPlanAdapter.class.getSimpleName();
    }
}
