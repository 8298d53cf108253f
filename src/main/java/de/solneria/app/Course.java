package de.solneria.app;

import android.content.Context;

import java.util.Calendar;

/**
 * Equality, hashing and ordering use key alone; isSameAs compares every field.
 */
public final class Course implements Comparable<Object> {
	public String title;
	public String key;
	public String room;
	public String teacher;
	public int minValue = 0; // Lower bound of the occupied range
	public int maxValue = 0; // Upper bound of the occupied range
	public int slot;
	public int color;

	public Course() {
		title = new String();
		key = new String();
		room = new String();
		teacher = new String();
	}

	public Course(final String title, final String key, 
			final String room, final String teacher, 
			final int minValue, final int maxValue, 
			final int slot, final int color) {
		super();
		this.title = title;
		this.key = key;
		this.room = room;
		this.teacher = teacher;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.slot = slot;
		this.color = color;
	}
	
	// Compares two colors by their position in the palette
	public static int compareColors(final int color1, final int color2, final Context context) {
		// Give sortable position to color
		final int[] colors = new int[] {
				context.getResources().getColor(R.color.hoch_alt),
				context.getResources().getColor(R.color.runter_alt),
				context.getResources().getColor(R.color.hellblau_alt),
				context.getResources().getColor(R.color.blau_alt),
				context.getResources().getColor(R.color.hellgrün_alt),
				context.getResources().getColor(R.color.grün_alt),
				context.getResources().getColor(R.color.dunkelgrün_alt),
				context.getResources().getColor(R.color.weinrot),
				context.getResources().getColor(R.color.karminrot),
				context.getResources().getColor(R.color.reinweiß),
				context.getResources().getColor(R.color.orange),
				context.getResources().getColor(R.color.fliederfarben),
				context.getResources().getColor(R.color.lila),
				context.getResources().getColor(R.color.gelb),
				context.getResources().getColor(R.color.khaki),
				context.getResources().getColor(R.color.farbig)};
		
		// Get index of sortable position
		int pos1 = -1; // Bogus return if color not found
		// Colors not in the palette keep -1 and sort before every listed color.
		int pos2 = -1; // Bogus return if color not found
		for (int i = 0; i < colors.length; i++) {
			if (colors[i]==color1) {
				pos1 = i;
				break;
			}
		}
		for (int i = 0; i < colors.length; i++) {
			if (colors[i]==color2) {
				pos2 = i;
				break;
			}
		}

		return ((Integer) pos1).compareTo(pos2);
	}
	
	// Weekday slot (1 = Monday ... 5 = Friday) of a Calendar day of the week
	public static int dayOfWeekToSlot(final int dayOfWeek) {
		// Monday to Friday map to 1 to 5; the weekend and any other value give -1.
		switch (dayOfWeek) {
		case Calendar.MONDAY:
			return 1;
		case Calendar.TUESDAY:
			return 2;
		case Calendar.WEDNESDAY:
			return 3;
		case Calendar.THURSDAY:
			return 4;
		case Calendar.FRIDAY:
			return 5;
		default:
			return -1; // Impossible to handle
		}
	}

    private static boolean isInRange(final int value, final int min, final int max) {
        return (value >= min && value <= max);
	}
	
	// Calendar day of the week of a weekday slot (1 = Monday ... 5 = Friday)
	public static int slotToDayOfWeek(final int slot) {
		// Slots 1 to 5 map to Monday to Friday; any other value gives -1.
		switch (slot) {
		case 1:
			return Calendar.MONDAY;
		case 2:
			return Calendar.TUESDAY;
		case 3:
			return Calendar.WEDNESDAY;
		case 4:
			return Calendar.THURSDAY;
		case 5:
			return Calendar.FRIDAY;
		default:
			return -1; // Impossible to handle
		}
	}
	
	/**
	 * Field order must match deserialize, and text fields must not contain ';' because deserialize
	 * splits on it.
	 */
	public final String serialize() {
		return title+";"
		+key+";"
		+room+";"
		+teacher+";"
		+minValue+";"
		+maxValue+";"
		+slot+";"
		+color;
	}

    public final void deserialize(final String classString) {
		// Expects the serialize layout: fewer than 8 fields throws ArrayIndexOutOfBoundsException,
		// and non-numeric numbers throw NumberFormatException.
		final String[] fields = classString.split(";");
		title = fields[0];
		key = fields[1];
		room = fields[2];
		teacher = fields[3];
		minValue = Integer.parseInt(fields[4]);
		maxValue = Integer.parseInt(fields[5]);
		slot = Integer.parseInt(fields[6]);
		color = Integer.parseInt(fields[7]);
	}
	
	public final boolean isSameAs(final Course other) {
		if (!(title.equals(other.title)
		&& key.equals(other.key)
		&& room.equals(other.room)
		&& teacher.equals(other.teacher)
		&& minValue == other.minValue
		&& maxValue == other.maxValue
		&& slot == other.slot
		&& color == other.color
		)) {
			return false;
		}
		return true;
	}

    public final boolean overlapsSlot(final int slot) {
		// Slots are 1-based and read index slot-1; only 1 up to startTimes.length are checked,
		// and anything else reports no overlap.
		if (slot > TimeUtils.startTimes.length || slot <= 0) {
			return false;
		}
		
		final int startTime = TimeUtils.startTimes[slot-1];
		final int endTime = TimeUtils.endTimes[slot-1];
		// Ranges are closed, so touching at one end counts: course 800..900 and slot 900..945
		// overlap.
		return 
				isInRange(startTime, this.minValue, this.maxValue)
				|| isInRange(endTime, this.minValue, this.maxValue)
				|| isInRange(this.minValue, startTime, endTime)
				|| isInRange(this.maxValue, startTime, endTime);
	}
	
	@Override
	public final int compareTo(final Object object) {
		return key.compareTo(((Course) object).key);
	}
	
	@Override
	public final boolean equals(final Object o) {
		if (o instanceof Course) {
			return key.equals(((Course) o).key);
		}
		else {
			return false;
		}
	}
	
	@Override
	public final int hashCode() {
		return key.hashCode();
	}
	
	@Override
	public final String toString() {
		return title;
	}
}
