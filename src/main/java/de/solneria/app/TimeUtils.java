package de.solneria.app;

/**
 * Utility class for converting times in minutes to time strings.
 *
 */
public final class TimeUtils {
	/**
	 * Convert time in minutes (e.g. 510) to a time string (e.g. "8:30").
	 * 
	 * @param time
	 *            is the time in minutes.
	 * @return the time string.
	 */
	public static String formatTime(int time) {
		// Example: 485 gives 8 hours and 5 minutes.
		int hours = getHours(time);
		int minutes = getMinutes(time);

		String minuteStr;
		// Pads single-digit minutes, so 485 becomes "8:05" rather than "8:5".
		if (minutes < 10) {
			minuteStr = "0" + Integer.toString(minutes);
		} else {
			minuteStr = Integer.toString(minutes);
		}

		StringBuilder time_str = new StringBuilder();
		time_str.append(Integer.toString(hours));
		time_str.append(":");
		time_str.append(minuteStr);

		return time_str.toString();
	}

	/**
	 * Convert minutes to hours.
	 */
	public static int getHours(int minutes) {
		return minutes / 60;
	}

	/**
	 * Get the minutes past the full hour.
	 */
	public static int getMinutes(int minutes) {
		return minutes % 60;
	}

	// start and end times (in minutes) of the standard periods
	public static int[] startTimes = { 470, 540, 615, 685, 770, 840, 900 };
	public static int[] endTimes = { 530, 600, 675, 745, 830, 900, 960 };
}
