/*
 * Shows the reminders of a ScheduleStore as list rows. Each row gets text colored for contrast
 * against the reminder's color, a tinted color bar, a date label relative to today, and an icon
 * chosen by whether the reminder is past. The today, tomorrow and yesterday calendars are captured
 * once in the constructor, so the labels refer to the day the adapter was built; callers create a
 * new adapter when they reload.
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
import java.util.GregorianCalendar;

public final class ReminderListAdapter extends BaseAdapter {
	
	
	private Context context;
	private final LayoutInflater inflater;
	private ScheduleStore store;
	
	private GregorianCalendar today;
	private GregorianCalendar tomorrow;
	private GregorianCalendar yesterday;
	
    public ReminderListAdapter(final Context ctx, final ScheduleStore schedStore) {
	    this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
   		this.store = schedStore;
   		// Tomorrow and yesterday are clones moved by one day, so the calendar handles month and
   		// year boundaries.
   		today = new GregorianCalendar();
   		tomorrow = (GregorianCalendar) today.clone();
   		tomorrow.add(GregorianCalendar.DAY_OF_YEAR, 1);
   		yesterday = (GregorianCalendar) today.clone();
   		yesterday.add(GregorianCalendar.DAY_OF_YEAR, -1);
   		
	}
    /**
     * Only year, month and day of month are compared, so any two times within the same day match.
     */
    private static boolean isSameDay(final GregorianCalendar cal1, final GregorianCalendar cal2) {
    	if (((cal1.get(GregorianCalendar.YEAR) == cal2.get(GregorianCalendar.YEAR))
    			&& (cal1.get(GregorianCalendar.MONTH) == cal2.get(GregorianCalendar.MONTH))
    			&& (cal1.get(GregorianCalendar.DAY_OF_MONTH) == cal2.get(GregorianCalendar.DAY_OF_MONTH))))  {
    		return true;
    	} else {
    		return false;
    	}
    	
    }
	@Override
	public final int getCount() {
		return store.reminderList.size();
	}
	
	@Override
	public final Object getItem(final int position) {
		return store.reminderList.get(position);
	}
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	@Override
	public final View getView(final int position, final View convertView,
	final ViewGroup parent) {
		View view = convertView;
        // Records the contrast choice so that the icon step below can pick a matching variant.
        boolean brightColor = true;
		ReminderViewHolder holder;
		Reminder rem = (Reminder) getItem(position);

		if (view == null) {
			view = inflater.inflate(
					2130903081, parent, false);
			holder = new ReminderViewHolder();
			holder.title = (TextView) view.findViewById(R.id.textSubject);
        	holder.note = (TextView) view.findViewById(R.id.textDescription);
        	holder.dateText = (TextView) view.findViewById(R.id.textDate);
			holder.colorBar = (LinearLayout) view.findViewById(R.id.ColorLayout);
			holder.iconView = (ImageView) view.findViewById(R.id.icon_reminder_done);
			view.setTag(holder);
		} else {
			holder = (ReminderViewHolder) view.getTag();
		}
		
        // Weighted brightness out of 255: the default color -1 has red, green and blue of 255,
        // giving (76500+147900+28050)/1000 = 252 and so black text; pure blue gives 28050/1000 =
        // 28 and so white text.
        if (((Color.red(rem.color)*300) + (Color.green(rem.color)*580) + (Color.blue(rem.color)*110))/1000 >140) {
            holder.title.setTextColor(Color.BLACK);
        	holder.note.setTextColor(Color.BLACK);
        	holder.dateText.setTextColor(Color.BLACK);
            brightColor = true;
        } else {
            holder.title.setTextColor(Color.WHITE);
        	holder.note.setTextColor(Color.WHITE);
        	holder.dateText.setTextColor(Color.WHITE);
            brightColor = false;

        }
		
		// Bind data to views                
		holder.title.setText(
				rem.description);
		
		holder.note.setText(
				rem.getNote());
		
		int acRed = Color.red(rem.color);
		int acGreen = Color.green(rem.color);
		int acBlue = Color.blue(rem.color);
		
		// An alpha of 200 out of 255 lets the row background show through the bar.
		holder.colorBar.setBackgroundColor(Color.argb(200, acRed, acGreen, acBlue));
		
		// The calendar starts from the current moment and only date, hour and minute are
		// overwritten, so seconds and milliseconds stay those of now; minutes counts from
		// midnight, so 615 becomes hour 10, minute 15.
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(GregorianCalendar.YEAR, rem.year);
		cal.set(GregorianCalendar.MONTH, rem.month);
		cal.set(GregorianCalendar.DAY_OF_MONTH, rem.day);
		cal.set(GregorianCalendar.HOUR_OF_DAY, rem.minutes/60);
		cal.set(GregorianCalendar.MINUTE, rem.minutes%60);
		
        // A day of -1 marks a reminder with no date, and such a reminder gets an empty date label.
        if (rem.day != -1) {  
        	SimpleDateFormat sdft = new SimpleDateFormat("HH:mm");
			
        	String dateTime = "";

        	if (isSameDay(today, cal)) {
				dateTime = context.getString(2131230882);
        	} else if (isSameDay(yesterday, cal)) {
        		dateTime = context.getString(2131230883);
        	} else if (isSameDay(tomorrow, cal)) {
        		dateTime = context.getString(2131230884);
        	} else {
        		SimpleDateFormat sdfd = new SimpleDateFormat("dd");
        		// DAY_OF_WEEK runs from 1 for Sunday, so a Tuesday (3) reads index 2 of the
        		// weekday array; MONTH is already 0-based and indexes the month array directly.
        		dateTime = context.getResources().getStringArray(2131558427)[cal.get(GregorianCalendar.DAY_OF_WEEK)-1]
					+ ", " + sdfd.format(cal.getTime()) 
					+ ". " + context.getResources().getStringArray(2131558426)[cal.get(GregorianCalendar.MONTH)];
        	}
        	
			// The 24-hour time is appended to every label, so a reminder at 615 minutes ends in
			// 10:15.
			dateTime += " "  + sdft.format(cal.getTime());
        	
        	
		    holder.dateText.setText(dateTime);
		    
          
        } else {
		    holder.dateText.setText("");
        }
        
        GregorianCalendar now = new GregorianCalendar();
        // Setting MINUTE one lower makes the lenient calendar roll back an hour when the minute is
        // 0, giving one minute before now in every case.
        now.set(GregorianCalendar.MINUTE, now.get(GregorianCalendar.MINUTE) - 1);
        // Undated reminders and those due before that point get the same icon; the others take one
        // of two icons according to brightColor.
        if ((rem.day == -1) || cal.before(now)) {
            holder.iconView.setImageResource(2130837571);
        } else {
            if (brightColor) {
                holder.iconView.setImageResource(2130837569);
            } else {
                holder.iconView.setImageResource(2130837570);
            }
        }
		return view;
	}

}
