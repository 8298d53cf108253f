/*
 * Holds one dated entry for display. getLabel turns a dd.MM.yyyy date into a translated weekday
 * name followed by a fixed resource text. getText returns the stored text from offset on, prefixed
 * with a resource word whenever offset is not 0. equals and hashCode use only date and text, so
 * entries that differ only in offset are equal.
 */
package de.solneria.app;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateEntry implements DisplayEntry {
	public String date;
    public String text;
    public int offset;
	
	@Override
	public final String getText(final Context context) {
		String prefix;
		if (offset == 0) {
			prefix = "";
		}
		else {
			prefix = context.getString(R.string.geändert) + " ";
		}
		// Integer.MAX_VALUE keeps the whole text but still gets the prefix, because it is
		// non-zero. Any other offset drops that many characters, e.g. offset 3 on "ab: x" gives "
		// x", and an offset past the text length throws.
		if (offset == Integer.MAX_VALUE) {
			// Don't trim strings
			return prefix + this.text.substring(0);
		}
		else {
			return prefix + this.text.substring(offset);
		}
	}

	@Override
	public final String getLabel(final Context context) {
		String dateString = this.date;
		try {
			// Show week day name by fetching correct translated word from arrays.xml
			final Calendar calendar = Calendar.getInstance();
			final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
			// An unparsable date leaves the raw date string as the label. DAY_OF_WEEK runs from 1
			// (Sunday) to 7, so the array index runs 0 to 6 and the name array must start with
			// Sunday.
			calendar.setTime(dateFormat.parse(date));
			dateString = context.getResources().getStringArray(R.array.wochennamen)
					[calendar.get(Calendar.DAY_OF_WEEK)-1];
		} catch (final ParseException e) { /* Ignore error */ }
		
		return dateString + ": " + context.getString(R.string.schuleausfall);
	}
	
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DateEntry other = (DateEntry) obj;
		if (date == null) {
		    if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
			return false;
        }
        if (text == null) {
            return other.text == null;
        } else
            return text.equals(other.text);
    }


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}
}
