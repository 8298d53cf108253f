/*
 * Groups lessons into lists keyed by weekday slot and keeps each list ordered by minValue through
 * insertion sort on add. Reads return either a day's own list or one concatenation over all days
 * in ascending slot order.
 */
package de.solneria.app;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The week schedule: the lessons of each weekday slot (1 = Monday ... 5 = Friday), each day in
 * time order.
 */
public final class WeekSchedule {
	private final TreeMap<Integer, ArrayList<Course>> days = new TreeMap<Integer, ArrayList<Course>>();

	/** Adds a lesson to its day, after the lessons that start no later than it. */
	public final void add(Course course) {
		// The first lesson of a slot creates that slot's list, so a slot is present only while it
		// has at least one lesson.
		ArrayList<Course> day = days.get(course.slot);
		if (day == null) {
			day = new ArrayList<Course>();
			days.put(course.slot, day);
		}
		int i = day.size();
		// The scan runs from the end and stops at the first lesson not later than the new one.
		// Equal start times therefore keep their insertion order. Example: with minValues 480, 535
		// and 580, adding 535 stops at index 2 and lands after the existing 535.
		while (i > 0 && day.get(i - 1).minValue > course.minValue) {
			i--;
		}
		day.add(i, course);
	}

	/** All lessons, day by day in time order, as a new list. */
	public final ArrayList getAllLessons() {
		ArrayList<Course> all = new ArrayList<Course>();
		// TreeMap values come in ascending key order, so slot 1's lessons come before slot 2's.
		for (ArrayList<Course> day : days.values()) {
			all.addAll(day);
		}
		return all;
	}

	/** The lessons of a day in time order, or null for a day without lessons. */
	public final ArrayList<Course> getLessonsOfDay(int day) {
		return days.get(day);
	}
}
