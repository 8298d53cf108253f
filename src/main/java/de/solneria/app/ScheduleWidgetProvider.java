/*
 * Draws the timetable widget for the home screen and the lock screen. For each widget id, it looks
 * up the next lessons of today that have not ended (up to three) and writes their start time,
 * title and room into three rows. A tap on the widget opens ScheduleActivity. When the
 * associate_schedule_with_sub_plan preference is on (default true), markTodayLessons checks
 * today's substitution entries and colours the affected rows in a highlight green. onUpdate stores
 * its Context in the context field before calling either helper, because both build a
 * ScheduleStore from it.
 */
package de.solneria.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/** Implementiert den Widgetprovider für den Stundenplan (Startbildschirm und Sperrbildschirm) */
public class ScheduleWidgetProvider extends AppWidgetProvider {
    static final String TAG = ScheduleWidgetProvider.class.getSimpleName();
    /** Context */
    private Context context;

    /** Liest den Vertretungsplan ein und ermittelt, ob die nächsten
     *  (bis zu) drei Stunden heute von einer Vertretung betroffen sind.
     * 
     * @param data  Array mit den Daten der nächsten (bis zu) drei Stunden
     * @return 		Array mit drei booleans, das angibt, ob die entsprechenden Stunden betroffen sind */
    private boolean[] markTodayLessons(Course[] data) {
    	// One flag per widget row, matching the three slots of the data array.
    	boolean[] out = new boolean[3];
    	for(int i = 0; i < out.length; i++)
    		out[i] = false;
    	// A null data array, meaning no lessons today, leaves all three flags false.
    	if(data != null) {
    		ScheduleStore loader = new ScheduleStore(context);
    		loader.loadSubstitutionPlans();
    		loader.markGradeMatches();
    		loader.filterSubstitutionPlans(2);
    		GregorianCalendar todayDate = new GregorianCalendar();
    		// Entry dates are compared as strings, so this pattern must produce the same text as
    		// SubstitutionEntry.date.
    		String todaysDateStr = new SimpleDateFormat("dd.MM.yyyy").format(todayDate.getTime());
    		for(int plan = 0; plan < loader.filteredPlans.size(); plan++)
    			for(int item = 0; item < loader.filteredPlans.get(plan).size(); item++) {
    				SubstitutionEntry se = (SubstitutionEntry) loader.filteredPlans.get(plan).get(item);
    				int sePeriodNumber = se.getPeriodNumber();
    				// The scan of the current plan stops at its first entry not dated today, and
    				// the loop goes on with the next plan.
    				if(!se.date.equals(todaysDateStr))
    					break; // Plan betrifft nicht heute
    				for(int oldLesson = 0; oldLesson < data.length; oldLesson++) {
    					// A row is flagged when its key equals the entry's subject ignoring case
    					// (for example, "M" and "m") and the lesson overlaps the entry's period
    					// number.
    					if(data[oldLesson] != null)
    						if(data[oldLesson].key
    								.equalsIgnoreCase(se.subject))
    							// Betrifft die Vertretung diese Stunde?
    							if(data[oldLesson].overlapsSlot(sePeriodNumber))
    								out[oldLesson] = true;
    				}
    			}
    	}
		return out;
	}

	/** Findet die anzuzeigenden Stundenplaneinträge heraus (nächste drei heute noch nicht beendete Stunden)
	 * 
     * @return    Nächste (bis zu) drei Stunden, oder null, wenn heute keine Stunden
     *            sind oder der Stundenplan nicht gelesen werden kann */
	private Course[] getUpcomingLessons() {
		// Slots stay null when fewer than three lessons remain today.
		Course[] out = new Course[3];
		// Stundenplan laden
		ScheduleStore storeLoader = new ScheduleStore(context);
		try {
			storeLoader.loadSchedule();
		} catch (InputFormatException e) {
			return null;
		}
		WeekSchedule schedule = storeLoader.schedule;
		// Aktuelle Uhrzeit ermitteln
		GregorianCalendar currentTime = new GregorianCalendar();
		// Minutes since midnight, comparable to the Course min/max values; for example, 13:45
		// gives 825.
		int timeValue = currentTime.get(GregorianCalendar.HOUR_OF_DAY) * 60 +
				currentTime.get(GregorianCalendar.MINUTE);
		// The Calendar weekday is converted to the timetable's day slot before lessons are looked
		// up.
		int day = Course.dayOfWeekToSlot(currentTime.get(GregorianCalendar.DAY_OF_WEEK));
		// Stundenplaneinträge ermitteln
		ArrayList<Course> items = schedule.getLessonsOfDay(day);
		if(items == null || items.size() == 0) // Keine Stunde an diesem Tag
			return null;
		// Erste noch nicht beendete Stunde suchen
		int future = 0;
		// future becomes the index of the first lesson whose end is after now. For lessons ending
		// at 525, 570 and 630 at time 540, future is 1. If every lesson has ended, future equals
		// the size: the returned array is then all null but not null itself, and row 0 shows the
		// no-upcoming-lessons text.
		for(; future < items.size(); future++)
			if(items.get(future).maxValue > timeValue)
				break;
		for(int i = 0; i < 3; i++) {
			if(i + future >= items.size())
				// Es gibt keine weiteren Stunden
				break;
			out[i] = items.get(i + future);
		}
		return out;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		this.context = context;
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			// getAppWidgetOptions only exists from API 17 on; older platforms keep category -1 and
			// always get the home-screen layout.
			boolean platformHasBigWidgets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
			int widgetCategory = -1;
			if(platformHasBigWidgets) {
				Bundle opts = appWidgetManager.getAppWidgetOptions(appWidgetId);
				widgetCategory = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
			}
			boolean fourByFourPixel;
			int color;
			int layoutId;
			// Only the keyguard category selects the 4x4 layout with white text; every other host
			// gets the 4x2 layout with black text.
			boolean bigWidget = widgetCategory == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
			if(bigWidget) {
				// Widget auf dem Sperrbildschirm
				layoutId = R.layout.widget_schedule_fourbyfour;
				fourByFourPixel = true;
				color = Color.WHITE;
			} else {
				fourByFourPixel = false;
				color = Color.BLACK;
				layoutId = R.layout.widget_schedule;
			}
			int highlighted = context.getResources().getColor(
					(fourByFourPixel) ? R.color.green_highlighted_4x4 : R.color.green_highlighted_4x2);
			Course[] data = getUpcomingLessons();
			RemoteViews root = new RemoteViews(context.getPackageName(), layoutId);
			// Intent zum Öffnen des Stundenplans
			Intent intent = new Intent(context, ScheduleActivity.class);
			// Begründung für das Starten der ScheduleActivity
			// speichern, damit diese weiß, dass sie den Benutzer bei
			// "Back" wieder in die MainActivity befördern muss
			intent.putExtra("requestCode", 2);
			// The click intent carries requestCode 2, which ScheduleActivity checks in onCreate.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			root.setOnClickPendingIntent(R.id.widget_schedule_wrapper, pendingIntent);
			// Von Vertretungen betroffene Stunden hervorheben
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// When the preference is off, no text colours are set and the layout's own colours
			// apply.
			if(prefs.getBoolean("associate_schedule_with_sub_plan", true)) {
				// User hat diese Funktionalität aktiviert
				boolean[] failingLessons = markTodayLessons(data);
				// Every row is coloured in either branch, so a row highlighted in an earlier
				// update returns to the normal colour once it is no longer affected.
				if(failingLessons != null && failingLessons[0]) {
					root.setTextColor(R.id.widget_schedule_entry_title0, highlighted);
					root.setTextColor(R.id.widget_schedule_entry_time0, highlighted);
					root.setTextColor(R.id.widget_schedule_entry_room0, highlighted);
				} else {
					root.setTextColor(R.id.widget_schedule_entry_title0, color);
					root.setTextColor(R.id.widget_schedule_entry_time0, color);
					root.setTextColor(R.id.widget_schedule_entry_room0, color);
				}
				if(failingLessons != null && failingLessons[1]) {
					root.setTextColor(R.id.widget_schedule_entry_title1, highlighted);
					root.setTextColor(R.id.widget_schedule_entry_time1, highlighted);
					root.setTextColor(R.id.widget_schedule_entry_room1, highlighted);
				} else {
					root.setTextColor(R.id.widget_schedule_entry_title1, color);
					root.setTextColor(R.id.widget_schedule_entry_time1, color);
					root.setTextColor(R.id.widget_schedule_entry_room1, color);
				}
				if(failingLessons != null && failingLessons[2]) {
					root.setTextColor(R.id.widget_schedule_entry_title2, highlighted);
					root.setTextColor(R.id.widget_schedule_entry_time2, highlighted);
					root.setTextColor(R.id.widget_schedule_entry_room2, highlighted);
				} else {
					root.setTextColor(R.id.widget_schedule_entry_title2, color);
					root.setTextColor(R.id.widget_schedule_entry_time2, color);
					root.setTextColor(R.id.widget_schedule_entry_room2, color);
				}
			}
			String text3;
			// Row 0 becomes a smaller message with time and room hidden, rows 1 and 2 are cleared,
			// and the third room text is cleared through text3.
			if(data == null) { // Keine Stunden heute
				root.setViewVisibility(R.id.widget_schedule_entry_time0, View.GONE);
				root.setViewVisibility(R.id.widget_schedule_entry_room0, View.GONE);
				root.setFloat(R.id.widget_schedule_entry_title0, "setTextSize", 14f);
				root.setTextViewText(R.id.widget_schedule_entry_title0, context.getString(2131230914));
				root.setTextViewText(R.id.widget_schedule_entry_time1, "");
				root.setTextViewText(R.id.widget_schedule_entry_title1, "");
				root.setTextViewText(R.id.widget_schedule_entry_room1, "");
				root.setTextViewText(R.id.widget_schedule_entry_time2, "");
				root.setTextViewText(R.id.widget_schedule_entry_title2, "");
				text3 = "";
			} else {
				// Visibility and text size are restored here, because an earlier update may have
				// switched row 0 to the message form.
				if(data[0] != null) {
					root.setViewVisibility(R.id.widget_schedule_entry_time0, View.VISIBLE);
					root.setViewVisibility(R.id.widget_schedule_entry_room0, View.VISIBLE);
					// The title is 22 sp on the lock screen and 18 sp on the home screen.
					root.setFloat(R.id.widget_schedule_entry_title0, "setTextSize", (fourByFourPixel) ? 22f : 18f);
					root.setTextViewText(R.id.widget_schedule_entry_time0, TimeUtils.formatTime(data[0].minValue));
					root.setTextViewText(R.id.widget_schedule_entry_title0, data[0].title);
					// The room is shown in parentheses only when it is non-empty; for example,
					// "A12" becomes " (A12)".
					if(data[0].room != null && data[0].room.length() != 0)
						root.setTextViewText(R.id.widget_schedule_entry_room0, " (" + data[0].room + ")");
					else
						root.setTextViewText(R.id.widget_schedule_entry_room0, "");
				} else {
					root.setViewVisibility(R.id.widget_schedule_entry_time0, View.GONE);
					root.setViewVisibility(R.id.widget_schedule_entry_room0, View.GONE);
					root.setFloat(R.id.widget_schedule_entry_title0, "setTextSize", 14f);
					root.setTextViewText(R.id.widget_schedule_entry_title0, context.getString(R.string.no_upcoming_lessons));
				}
				root.setTextViewText(R.id.widget_schedule_entry_time1, (data[1] != null) ? TimeUtils.formatTime(data[1].minValue) : "");
				root.setTextViewText(R.id.widget_schedule_entry_title1, (data[1] != null) ? data[1].title : "");
				if(data[1] != null && data[1].room != null && data[1].room.length() != 0)
					root.setTextViewText(R.id.widget_schedule_entry_room1, " (" + data[1].room + ")");
				else
					root.setTextViewText(R.id.widget_schedule_entry_room1, "");
				root.setTextViewText(R.id.widget_schedule_entry_time2, (data[2] != null) ? TimeUtils.formatTime(data[2].minValue) : "");
				root.setTextViewText(R.id.widget_schedule_entry_title2, (data[2] != null) ? data[2].title : "");
				if(data[2] != null && data[2].room != null && data[2].room.length() != 0)
					text3 = " (" + data[2].room + ")";
				else
					text3 = "";
			}
			// Both branches set text3, so the third room field is written exactly once per widget.
			root.setTextViewText(R.id.widget_schedule_entry_room2, text3);
			// The full RemoteViews replaces whatever this widget showed before.
			appWidgetManager.updateAppWidget(appWidgetId, root);
		}
	}
}
