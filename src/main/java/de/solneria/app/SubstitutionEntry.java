/*
 * One row of a substitution plan, read from semicolon-separated text. parseHeader has to run
 * first: it stores, in static fields shared by every instance, which column holds each named
 * value. parseLine then fills the public fields from those columns. The class helpers split
 * className on ", ", take the digits as the grade and the last letter as the suffix, and
 * matchesGrade and compareByClass build on them. getText and getLabel supply the display text and
 * weekday heading, and equals and hashCode cover the same eight fields.
 */
package de.solneria.app;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SubstitutionEntry implements DisplayEntry {
	public String who;
	public String className;
	public String subject;
	public String remark;
	public String room;
	public String period;
	public String date;
	
	/**
	 * Starts at Integer.MIN_VALUE and takes part in equals and hashCode.
	 */
	public int rank = Integer.MIN_VALUE;
	/**
	 * Column positions found by parseHeader; each stays -1 until a matching header is seen.
	 */
	private static int whoIndex = -1;
	private static int classIndex = -1;
	private static int subjectIndex = -1;
	private static int remarkIndex = -1;
	private static int roomIndex = -1;
	private static int periodIndex = -1;
	private static int dateIndex = -1;
	
	private static String TAG = SubstitutionEntry.class.getSimpleName();
	
	/**
	 * -1 means no rank and sorts first. Two real ranks are ordered by
	 * Course.compareColors.
	 */
	public static int compareRanks(int a, int b, Context context) {
		if (a == -1 && b != -1) {
			return -1;
		} else if (a != -1 && b == -1) {
			return 1;
		} else if (a == -1 && b == -1) {
			return 0;
		} else {
			return Course.compareColors(a, b, context);
		}
	}
	
	/**
	 * Compares only the first class of each entry. Digits decide first, so "9b" sorts before
	 * "10a". With equal digits, a non-numeric first class in a falls back to the trailing letters,
	 * so "7a" sorts before "7b"; a numeric one gives 0.
	 */
	public static int compareByClass(SubstitutionEntry a, SubstitutionEntry b) {
		int result = 0;
		String[] aSplit = a.splitClasses();
		String[] bSplit = b.splitClasses();
		if (parseDigits(aSplit[0]) > parseDigits(bSplit[0])) {
			result = 1;
		} else if (parseDigits(aSplit[0]) < parseDigits(bSplit[0])) {
			result = -1;
		} else if (!isNumeric(aSplit[0])) {
			String aL = trailingLetter(aSplit[0]);
			String bL = trailingLetter(bSplit[0]);
			result = aL.compareTo(bL);
		}
		return result;
	}
	
	/**
	 * Grades 11 to 13 inclusive count as upper grades.
	 */
	public static boolean isUpperGrade(int level) {
		return level >= 11 && level <= 13;
	}
	
	/**
	 * Reads the first run of digits in period, so "3-4" (a double period) gives 3 and "" gives 0. A
	 * null period gives -1.
	 */
	public int getPeriodNumber() {
		try {
			int out = 0;
			// Leading non-digits are skipped, so "S5" gives 5; the loop stops at the first
			// non-digit that follows a digit.
			for (int i = 0; i < period.length(); i++) {
				int c = period.charAt(i);
				if (c >= '0' && c <= '9') {
					c -= '0';
					out = out * 10 + c;
				} else if (i > 0 && period.charAt(i - 1) >= '0' && period.charAt(i - 1) <= '9') {
					break;
				}
			}
			return out;
		} catch (Exception e) {
			return -1;
		}
	}
	
	public static boolean parseHeader(String header) {
		// Names must match exactly, including case, and a repeated name keeps its last position.
		// Indices are only ever set here, never cleared, so a column found by an earlier call
		// still counts toward the result.
		String[] headers = header.split(";");
		for (int i = 0; i < headers.length; i++) {
			if (headers[i].equals("Wer")) {
				whoIndex = i;
			} else if (headers[i].equals("Klasse")) {
				classIndex = i;
			} else if (headers[i].equals("Fach")) {
				subjectIndex = i;
			} else if (headers[i].equals("Bemerkung")) {
				remarkIndex = i;
			} else if (headers[i].equals("Raum")) {
				roomIndex = i;
			} else if (headers[i].equals("S")) {
				periodIndex = i;
			} else if (headers[i].equals("Datum")) {
				dateIndex = i;
			}
		}
		// All headers are required
		return whoIndex != -1 && classIndex != -1 && subjectIndex != -1 && remarkIndex != -1 && roomIndex != -1 && periodIndex != -1 && dateIndex != -1;
	}
	
	@Override
	public String getText(Context context) {
		String out = "";
		// Example: remark "r" and who "w" give "r, w"; an empty remark gives just "w", and both
		// empty give "".
		if (remark.length() > 0) out = remark;
		if (out.length() > 0 && who.length() > 0) {
			out += ", " + who;
		} else if (who.length() > 0) {
			out += who;
		}
		return out;
	}
	
	private String[] splitClasses() {
		// Classes are split only on a comma followed by a space, so "7a,7b" stays one element.
		if (className.lastIndexOf(',') != -1) {
			// We have a substitution for multiple classes
			return className.split(", ");
		} else {
			// This entry only affects a single class or student
			return new String[]{ className };
		}
	}
	
	/**
	 * Drops the first and last characters when the value starts with a quote and has at least
	 * two characters. The last character is not checked.
	 */
	private static String stripQuotes(String value) {
		// Example: a quoted 7a becomes 7a, while a lone quote or an empty string comes back
		// unchanged.
		int end = value.length() - 1;
		
		if (end > 0 && value.charAt(0) == '"') {
			return value.substring(1, end);
		}
		
		return value;
	}
	
	private static int parseDigits(String number) {
		// Collects every digit wherever it stands, so "10a" gives 10, and an empty or letter-only
		// string gives 0.
		int out = 0;
		for (int i = 0; i < number.length(); i++) {
			int c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				c -= '0';
				out = out * 10 + c;
			}
		}
		return out;
	}
	
	private static String trailingLetter(String word) {
		String out = "";
		// Needs at least two characters and an ASCII letter at the end: "7a" gives "a", while "a"
		// alone or "7" gives an empty string.
		int end = word.length() - 1;
		if (end > 0 && (word.charAt(end) >= 'a' && word.charAt(end) <= 'z' || word.charAt(end) >= 'A' && word.charAt(end) <= 'Z')) {
			out = word.substring(end, word.length());
		}
		return out;
	}
	
	private static boolean isNumeric(String input) {
		// An empty string counts as numeric.
		boolean numeric = true;
		for (int i = 0; i < input.length(); i++) {
			char j = input.charAt(i);
			if (j < '0' || j > '9') {
				numeric = false;
				break;
			}
		}
		return numeric;
	}
	
	public void parseLine(String line) {
		// String.split drops trailing empty strings, so empty final columns fall beyond
		// valueLength and become "" just like a missing column.
		String[] values = line.split(";");
		int valueLength = values.length;
		if (whoIndex != -1 && whoIndex < valueLength) {
			who = stripQuotes(values[whoIndex]);
		} else {
			who = "";
		}
		if (classIndex != -1 && classIndex < valueLength) {
			className = stripQuotes(values[classIndex]);
		} else {
			className = "";
		}
		if (subjectIndex != -1 && subjectIndex < valueLength) {
			subject = stripQuotes(values[subjectIndex]);
		} else {
			subject = "";
		}
		if (remarkIndex != -1 && remarkIndex < valueLength) {
			remark = stripQuotes(values[remarkIndex]);
		} else {
			remark = "";
		}
		if (roomIndex != -1 && roomIndex < valueLength) {
			room = stripQuotes(values[roomIndex]);
		} else {
			room = "";
		}
		if (periodIndex != -1 && periodIndex < valueLength) {
			period = stripQuotes(values[periodIndex]);
		} else {
			period = "";
		}
		if (dateIndex != -1 && dateIndex < valueLength) {
			date = stripQuotes(values[dateIndex]);
		} else {
			date = "";
		}
	}
	
	/**
	 * A purely numeric class matches grade alone. A class with letters must also end in letter,
	 * ignoring case, so 7 and "A" match "7a".
	 */
	public boolean matchesGrade(int grade, String letter) {
		boolean out = false;
		String[] split = splitClasses();
		for (int i = 0; i < split.length; i++) {
			// A part matches when it is all digits equal to grade, or when its digits equal grade
			// and its trailing letter equals letter ignoring case. For example, "5a, 7b" with 7
			// and "B" skips 5a and matches 7b.
			boolean numeric = isNumeric(split[i]);
			int counter = parseDigits(split[i]);
			if (!numeric || grade != counter)
				if (numeric || grade != parseDigits(split[i]) || !letter.equalsIgnoreCase(trailingLetter(split[i])))
					continue;
			out = true;
			break;
		}
		return out;
	}
	
	@Override
	public String getLabel(Context context) {
		String dayOfWeekString = "";
		Calendar calendar = Calendar.getInstance();
		// Dates are read as dd.MM.yyyy. DAY_OF_WEEK counts Sunday as 1, so index 0 of the string
		// array holds Sunday's name.
		DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		try {
			calendar.setTime(format.parse(this.date));
			dayOfWeekString = context.getResources().getStringArray(2131558428)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			// An unparsable date gives a bracketed resource string in place of the weekday.
			dayOfWeekString = "[" + context.getString(2131230923) + "]";
		}
		return dayOfWeekString + ": " + subject;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other == null) {
			return false;
		} else if (getClass() != other.getClass()) {
			return false;
		} else {
			SubstitutionEntry otherEntry = (SubstitutionEntry)other;
			// Each field is compared in a null-safe way, in the same order that hashCode combines
			// them.
			if (remark == null) {
				if (otherEntry.remark != null) {
					return false;
				}
			} else if (!remark.equals(otherEntry.remark)) {
				return false;
			}
			if (subject == null) {
				if (otherEntry.subject != null) {
					return false;
				}
			} else if (!subject.equals(otherEntry.subject)) {
				return false;
			}
			if (rank != otherEntry.rank) {
				return false;
			}
			if (date == null) {
				if (otherEntry.date != null) {
					return false;
				}
			} else if (!date.equals(otherEntry.date)) {
				return false;
			}
			if (className == null) {
				if (otherEntry.className != null) {
					return false;
				}
			} else if (!className.equals(otherEntry.className)) {
				return false;
			}
			if (period == null) {
				if (otherEntry.period != null) {
					return false;
				}
			} else if (!period.equals(otherEntry.period)) {
				return false;
			}
			if (room == null) {
				if (otherEntry.room != null) {
					return false;
				}
			} else if (!room.equals(otherEntry.room)) {
				return false;
			}
			if (who == null) {
				if (otherEntry.who != null) {
					return false;
				}
			} else if (!who.equals(otherEntry.who)) {
				return false;
			}
			return true;
		}
	}

	@Override
	public int hashCode() {
		// Folds the eight fields that equals compares, using 0 for null, so equal entries get
		// equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ( remark == null ? 0 : remark.hashCode() );
		result = prime * result + ( subject == null ? 0 : subject.hashCode() );
		result = prime * result + rank;
		result = prime * result + ( date == null ? 0 : date.hashCode() );
		result = prime * result + ( className == null ? 0 : className.hashCode() );
		result = prime * result + ( period == null ? 0 : period.hashCode() );
		result = prime * result + ( room == null ? 0 : room.hashCode() );
		result = prime * result + ( who == null ? 0 : who.hashCode() );
		return result;
	}
}
