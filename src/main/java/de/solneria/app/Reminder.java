/*
 * Holds one reminder and converts it to and from a single line of ten semicolon-separated fields
 * in a fixed order. The note is stored escaped, so newlines and semicolons in it do not split that
 * line. Reminders are ordered by year, month, day and then minutes.
 */
package de.solneria.app;

public final class Reminder
implements Comparable {


	private String note = "";
	public String subject = "";
	public String description = "";
	public int minutes = -1;
	public int day = -1;
	public int month = -1;
	public int year = -1;
	public int color = -1;
	public boolean addedFromSchedule = false;
	
	public boolean notified = false;
	
	
	
	public Reminder() {
		
	}
	
	
	
	
	
	public final String serialize() {
		// parse reads the fields back by position, so this order must match its token indexes;
		// subject and description are written as they are and must not contain a semicolon.
		return note + ";"
		+ subject + ";"
		+ description + ";"
		+ minutes + ";"
		+ day + ";"
		+ month + ";"
		+ year + ";"
		+ color + ";"
		+ addedFromSchedule + ";"
		+ notified;
	}

	public final void parse(final String stream) {
		String[] tokens = stream.split(";");
		note = tokens[0];
		subject = tokens[1];
		description = tokens[2];
		// A non-numeric token makes parseInt throw NumberFormatException, and a line with fewer
		// than ten tokens makes the array access throw.
		minutes = Integer.parseInt(tokens[3]);
		day = Integer.parseInt(tokens[4]);
		month = Integer.parseInt(tokens[5]);
		year = Integer.parseInt(tokens[6]);
		color = Integer.parseInt(tokens[7]);
		addedFromSchedule = Boolean.parseBoolean(tokens[8]);
		notified = Boolean.parseBoolean(tokens[9]);
		
	}

	public final String getNote() {
	
		return note.replaceAll("_newline_", "\n").replaceAll("_semicolon_", ";");
	}
	
	
	public final void setNote(final String newNote) {
		// As a regex, \n matches a line break, so a note of a;b, a line break and c is stored as
		// a_semicolon_b_newline_c, and getNote turns it back.
		note = newNote.replaceAll("\\n", "_newline_");
		note = note.replaceAll(";", "_semicolon_");
		
	}
	
	@Override
	public final int compareTo(final Object o) {
		Reminder another = (Reminder) o;
		if (year <= another.year) {
			if (year < another.year) {
				return -1;
			} else {
				if (month <= another.month) {
					if (month < another.month) {
						return -1;
					} else {
						if (day <= another.day) {
							if (day < another.day) {
								return -1;
							} else {
								if (minutes <= another.minutes) {
									if (minutes < another.minutes) {
										return -1;
									} else {
										// The result is 0 only when year, month, day and minutes
										// all match; the other fields are ignored, so two
										// reminders at the same moment compare as equal.
										return 0;
									}
								} else {
									return 1;
								}
							}
						} else {
							return 1;
						}
					}
				} else {
					return 1;
				}
			}
		} else {
			return 1;
		}

	
	}
	

}
