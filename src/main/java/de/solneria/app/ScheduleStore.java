package de.solneria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

/* Gives access to the data stored by the app in its private files: the
 * schedule, the classes, reminders, homework, the substitution plans, passed
 * notifications and newspaper content. Export and import use .scd files in
 * the Download/MPS-App folder of the external storage.
 */


public class ScheduleStore
{
	
	public Context context;

	/**
	 * All lists stay null until a load, parse or import method fills them.
	 */
	public ArrayList reminderList;
	public ArrayList homeworkList;
	public ArrayList<HtmlTextList> substitutionPlans;
	// Substitution plans reduced by filterSubstitutionPlans(int)
	public ArrayList<HtmlTextList> filteredPlans;
	public ArrayList<Course> classList;
	public WeekSchedule schedule;
	public ArrayList exportFiles;

	
	public ScheduleStore(Context creator)
	{
		context = creator;
	}

	// Substitution plans
	
	/** Loads the substitution plan files vplan1.csv to vplan3.csv into
	 * substitutionPlans; a plan that cannot be read stays empty.
	 */
	public final void loadSubstitutionPlans()
	{
		// Every call replaces the list, dropping the plans loaded before.
		substitutionPlans = new ArrayList();
		for (int i = 0; i < 3; ++i)
		{
			try
			{
				// The empty plan is added before the file is opened, so substitutionPlans always
				// holds three plans. Index i stays the file number minus one even when a file is
				// missing.
				substitutionPlans.add(new HtmlTextList());
				loadSubstitutionPlan(context.openFileInput("vplan" + (i + 1) + ".csv"), i);
			}
			catch (Exception ex)
			{
			}
		}
	}
	
	
	/** Parses a single plan file into the plan at the given index. The first
	 * line is the header, followed by one entry per line; lines after
	 * __START_SPECIAL_MESSAGE__ form the special message.
	 */
	private void loadSubstitutionPlan(FileInputStream reader, int index)
	{
		HtmlTextList plan = substitutionPlans.get(index);
		plan.html = new String();

		InputStreamReader s = new InputStreamReader(reader, Charset.forName("ISO-8859-1"));
		BufferedReader reader_s = new BufferedReader(s);
		String current_line;
		
		boolean first_line = true;
		boolean adding_html_info = false;
		ArrayList buffered_html = new ArrayList();
		
		try 
		{
			while ((current_line = reader_s.readLine()) != null)
			{
				if (first_line)
				{
					// A plan marked this way gets notAvailable set and no title, entries or message.
					if (current_line.equals("Not available"))
					{
						plan.notAvailable = true;
						break;
					}
					
					// The result of parsing the header is not used here
					SubstitutionEntry.parseHeader(current_line);
					
					// The title follows the last semicolon of the header
					int index_label = current_line.lastIndexOf(";");
					
					// E.g. the header "x;y;Monday" gives the title "Monday". A header ending in
					// ";" or without any ";" leaves the title unset.
					if (index_label != -1 && index_label < current_line.length() - 1)
					{
						plan.title = current_line.substring(index_label + 1);
					}
					
					first_line = false;
					continue;
				}
				
				// After this marker every line belongs to the message, even lines shaped like
				// entries.
				if (current_line.equals("__START_SPECIAL_MESSAGE__"))
				{
					adding_html_info = true;
					continue;
				}
				
				if (adding_html_info)
				{
					buffered_html.add(current_line);
					continue;
				}

				// Only these two exceptions skip a single line. Any other exception ends reading
				// in the outer catch: the entries read so far are kept, but the message lines are
				// not joined.
				try
				{
					SubstitutionEntry parsed = new SubstitutionEntry();
					parsed.parseLine(current_line);
					plan.add(parsed);
				}
				catch (IndexOutOfBoundsException ex)
				{
					// Invalid lines are simply discarded
				}
				catch (NumberFormatException ex)
				{
					// Invalid lines are simply discarded
				}
			}

			// Join the special message lines, separating non-blank lines by an empty line
			int index_in_buffered_html = 0;
			while (index_in_buffered_html < buffered_html.size())
			{
				String encoded = (String)buffered_html.get(index_in_buffered_html);
				// One leading space is removed, but a line made of a single space is kept as it
				// is.
				if (encoded.length() > 1 && encoded.charAt(0) == ' ')
				{
					encoded = encoded.substring(1);
				}

				// Example: the lines "A", "", "B" give "A" + "" + "\n\nB", i.e. "A\n\nB". Blank
				// lines get no separator of their own.
				if (index_in_buffered_html > 0 && !ScheduleStore.isBlank(encoded))
				{
					plan.html += "\n\n";
				}

				plan.html += encoded;

				index_in_buffered_html += 1;
			}
		} 
		catch (Exception ex) 
		{
			
		} 
		finally
		{
			// Each close is in its own try, so a failure in one does not skip the others.
			try
			{
				reader_s.close();
			}
			catch (IOException ex)
			{
			
			}
			
			try
			{
				s.close();
			}
			catch (IOException ex)
			{
			
			}
			
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException ex)
			{
			
			}
		}
	}
	
	
	/** Creates filteredPlans, which holds only those entries of the
	 * substitution plans that are hit by the given filter setting. For
	 * setting 2, markGradeMatches() must have been called before.
	 * @param filter_setting 0 shows all substitutions, 1 those matching the
	 *                       grade, 2 those matching a class of the class list.
	 */
	public final void filterSubstitutionPlans(int filter_setting)
	{
		filteredPlans = new ArrayList();
		// Prefill list with empty entries
		for (int i = 0; i < substitutionPlans.size(); ++i)
		{
			// filteredPlans always has as many plans as substitutionPlans. An unknown setting
			// leaves them all empty.
			filteredPlans.add(new HtmlTextList());
		}
		
		if (filter_setting == 0x0)
		{
			// Show all, copy over
			for (int i = 0; i < substitutionPlans.size(); ++i)
			{
				// Setting 0 stores the same plan objects, so filteredPlans and substitutionPlans
				// share them, including title and html.
				filteredPlans.set(i, substitutionPlans.get(i));
			}
		}
		else if (filter_setting == 0x1)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Without stored values, entries are matched against grade -1 and letter "-1".
			int grade = prefs.getInt("grade", -1);
			String grade_letter = prefs.getString("grade_letter", "-1");

			for (int i = 0; i < substitutionPlans.size(); ++i)
			{
				for (int j = 0; j < substitutionPlans.get(i).size(); ++j)
				{
					if (((SubstitutionEntry)substitutionPlans.get(i).get(j)).matchesGrade(grade, grade_letter))
					{
						filteredPlans.get(i).add(substitutionPlans.get(i).get(j));
					}
				}
			}
		}
		else if (filter_setting == 0x2)
		{
			for (int i = 0; i < substitutionPlans.size(); ++i)
			{
				for (int j = 0; j < substitutionPlans.get(i).size(); ++j)
				{
					// Keeps entries whose rank is not Integer.MIN_VALUE. matchEntryToFilter sets
					// the rank of entries that match the grade and a listed class.
					if (((SubstitutionEntry)substitutionPlans.get(i).get(j)).rank != Integer.MIN_VALUE)
					{
						filteredPlans.get(i).add(substitutionPlans.get(i).get(j));
					}
				}
			}
		}
	}
	
	
	/** Sorts every substitution plan in place by the "sub_plan_sort" setting. */
	public final void sortSubstitutionPlans()
	{
		for (int i = 0; i < substitutionPlans.size(); ++i)
		{
			ArrayList plan = substitutionPlans.get(i);
			// Read once per plan, with default 3. Values other than 0 to 3 leave the plan as
			// loaded.
			int order = PreferenceManager.getDefaultSharedPreferences(context).getInt("sub_plan_sort", 3);

			if (order == 0)
			{
				// Simple selection sort
				for (int j = 0; j < plan.size(); ++j)
				{
					// Selection sort is not stable, so entries that compare equal can change their
					// order.
					int smallest_index = j;
					for (int k = j + 1; k < plan.size(); ++k)
					{
						if (SubstitutionEntry.compareByClass((SubstitutionEntry)plan.get(k), (SubstitutionEntry)plan.get(smallest_index)) < 0)
						{
							smallest_index = k;
						}
					}

					SubstitutionEntry temporary = (SubstitutionEntry)plan.get(smallest_index);
					plan.set(smallest_index, (SubstitutionEntry)plan.get(j));
					plan.set(j, temporary);
				}
			}
			else if (order == 1)
			{
				// Simple selection sort
				for (int j = 0; j < plan.size(); ++j)
				{
					int smallest_index = j;
					for (int k = j + 1; k < plan.size(); ++k)
					{
						if (((SubstitutionEntry)plan.get(k)).subject.compareTo(((SubstitutionEntry)plan.get(smallest_index)).subject) < 0)
						{
							smallest_index = k;
						}
					}

					SubstitutionEntry temporary = (SubstitutionEntry)plan.get(smallest_index);
					plan.set(smallest_index, (SubstitutionEntry)plan.get(j));
					plan.set(j, temporary);
				}
			}
			else if (order == 2)
			{
				// Simple selection sort
				for (int j = 0; j < plan.size(); ++j)
				{
					int smallest_index = j;
					for (int k = j + 1; k < plan.size(); ++k)
					{
						if (((SubstitutionEntry)plan.get(k)).subject.compareTo(((SubstitutionEntry)plan.get(smallest_index)).subject) < 0)
						{
							smallest_index = k;
						}
					}

					SubstitutionEntry temporary = (SubstitutionEntry)plan.get(smallest_index);
					plan.set(smallest_index, (SubstitutionEntry)plan.get(j));
					plan.set(j, temporary);
				}
			}
			else if (order == 3)
			{
				// Simple selection sort by rank, then by entry order
				for (int j = 0; j < plan.size(); ++j)
				{
					int smallest_index = j;
					for (int k = j + 1; k < plan.size(); ++k)
					{
						// A positive compareRanks result moves k ahead. Equal ranks fall back to
						// SubstitutionEntry.compareByClass.
						int rank_order = SubstitutionEntry.compareRanks(((SubstitutionEntry)plan.get(k)).rank, ((SubstitutionEntry)plan.get(smallest_index)).rank, context);
						int entry_order = SubstitutionEntry.compareByClass((SubstitutionEntry)plan.get(k), (SubstitutionEntry)plan.get(smallest_index));
						if (rank_order > 0 || (rank_order == 0 && entry_order < 0))
						{
							smallest_index = k;
						}
					}

					SubstitutionEntry temporary = (SubstitutionEntry)plan.get(smallest_index);
					plan.set(smallest_index, (SubstitutionEntry)plan.get(j));
					plan.set(j, temporary);
				}
			}
		}
	}
	
	
	/** Loads and filters the substitution plans and collects the entries and
	 * special messages that have not been notified yet. The filter settings
	 * are taken from the given preferences. The collected entries are
	 * recorded as passed notifications.
	 * @return A list of DisplayEntry objects (SubstitutionEntry or DateEntry).
	 */
	public final ArrayList collectNotifications(SharedPreferences prefs)
	{
		ArrayList result = new ArrayList();
		
		ArrayList passed_notifications = loadPassedNotifications();
		
		// The setting is stored as a string, so a value that is not a number throws
		// NumberFormatException.
		int filter_setting = Integer.parseInt(prefs.getString("filter_setting_notifications", "1"));
		
		// Collect applicable entries
		if (filter_setting != 0)
		{
			// With filter setting 0 the plans are not loaded here; the special message step below
			// loads them if the caller has not.
			loadSubstitutionPlans();
			
			// This must run before filterSubstitutionPlans, since setting 2 keeps entries by the
			// rank it sets.
			markGradeMatches();
			filterSubstitutionPlans(filter_setting);
		
			for (int i = 0; i < filteredPlans.size(); ++i)
			{
				for (int j = 0; j < filteredPlans.get(i).size(); ++j)
				{
					boolean not_passed = true;
					
					for (int k = 0; k < passed_notifications.size(); ++k)
					{
						// Entries are recognised only by hashCode. An entry whose hash is already
						// in the file is never reported again, and two different entries with
						// equal hash codes count as one.
						if (((Integer)passed_notifications.get(k)).intValue() == ((SubstitutionEntry)filteredPlans.get(i).get(j)).hashCode())
						{
							not_passed = false;
							break;
						}
					}
					
					if (not_passed)
					{
						result.add((DisplayEntry)filteredPlans.get(i).get(j));
					}
				}
			}
		}
		
		if (substitutionPlans == null)
		{
			loadSubstitutionPlans();
		}

		int special_messages_filter = Integer.parseInt(prefs.getString("special_message_notifications", "1"));

		ArrayList special_messages = new ArrayList();

		int grade = prefs.getInt("grade", -1);
		String grade_letter = prefs.getString("grade_letter", "-1");

		if (special_messages_filter == 0x1)
		{
			for (int i = 0; i < substitutionPlans.size(); ++i)
			{
				int pos = -1;
				// Integer.MAX_VALUE means the grade does not occur in the message; that also
				// covers a null html.
				if ((pos = findGradePosition(grade, grade_letter, substitutionPlans.get(i).html)) != Integer.MAX_VALUE)
				{
					DateEntry add_entry = new DateEntry();
					add_entry.text = substitutionPlans.get(i).html;
					add_entry.offset = pos;
					if (substitutionPlans.get(i).title.length() != 0)
					{
						add_entry.date = substitutionPlans.get(i).title;
					}
					else
					{
						add_entry.date = context.getString(2131230882);
					}

					special_messages.add(add_entry);
				}
			}
		}
		else if (special_messages_filter == 0x2)
		{

			for (int i = 0; i < substitutionPlans.size(); ++i)
			{
				int pos = findGradePosition(grade, grade_letter, substitutionPlans.get(i).html);
				int class_pos = findClassIndex(substitutionPlans.get(i).html);
				// Setting 2 needs both the grade and some class in the message. The position is
				// the earlier hit, e.g. grade at 40 and class at 12 gives 12.
				if (pos != Integer.MAX_VALUE && class_pos != Integer.MAX_VALUE)
				{
					DateEntry add_entry = new DateEntry();
					add_entry.text = substitutionPlans.get(i).html;
					add_entry.offset = ScheduleStore.minPositive(pos, class_pos);
					if (substitutionPlans.get(i).title.length() != 0)
					{
						add_entry.date = substitutionPlans.get(i).title;
					}
					else
					{
						add_entry.date = context.getString(2131230882);
					}

					special_messages.add(add_entry);
				}
			}

		}
		
		// Check special messages against passed notifications
		for (int i = 0; i < special_messages.size(); ++i)
		{
			boolean not_passed = true;

			for (int j = 0; j < passed_notifications.size(); ++j)
			{
				if (((Integer)passed_notifications.get(j)).intValue() ==
				    ((DateEntry)special_messages.get(i)).hashCode())
				{
					not_passed = false;
					break;
				}
			}

			if (not_passed)
			{
				result.add((DisplayEntry)special_messages.get(i));
			}
		}

		// Every returned entry is appended, so the next call skips it. This file is only appended
		// to, never shortened.
		writePassedNotifications(result);

		return result;
	}

	private ArrayList loadPassedNotifications()
	{
		ArrayList result = new ArrayList();

		FileInputStream reader = null;
		try 
		{
			reader = context.openFileInput("passed_notifications.txt");
		}
		catch (FileNotFoundException ex)
		{
			return result;
		}

		InputStreamReader s = new InputStreamReader(reader, Charset.forName("ISO-8859-1"));
		BufferedReader reader_s = new BufferedReader(s);
		String current_line;

		try 
		{
			while ((current_line = reader_s.readLine()) != null)
			{
				// readLine drops the "\r\n" written by writePassedNotifications, so each line is a
				// plain number. A line that is not a number throws NumberFormatException, which is
				// not caught here.
				result.add(Integer.parseInt(current_line));
			}

		}
		catch (IOException ex)
		{

		}
		finally
		{
			try
			{
				reader_s.close();
			}
			catch (IOException ex)
			{

			}

			try
			{
				s.close();
			}
			catch (IOException ex)
			{

			}

			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException ex)
			{

			}
		}

		return result;
	}
	
	/** Appends the hash codes of the given entries to the list of passed
	 * notifications.
	 * @param list List of display entries that have been notified.
	 */
	private void writePassedNotifications(ArrayList list)
	{
		OutputStreamWriter writer = null;

		FileOutputStream stream = null;
		try
		{
			stream = context.openFileOutput("passed_notifications.txt", Context.MODE_APPEND);

			writer = new OutputStreamWriter(stream);
			for (int i = 0; i < list.size(); ++i)
			{
				// One hash code per line, matching what loadPassedNotifications parses.
				writer.write(((DisplayEntry)list.get(i)).hashCode() + "\r\n");
			}
		}
		catch (IOException ex)
		{
			// Is ignored!
		}
		finally
		{
			try
			{
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException ex2)
			{

			}

			try
			{
				if (stream != null)
				{
					stream.close();
				}
			}
			catch (IOException ex2)
			{

			}
		}

	}

	
	/** Runs matchEntryToFilter for every entry of the loaded substitution plans
	 * with the grade and letter from the preferences.
	 */
	public final void markGradeMatches()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int grade = prefs.getInt("grade", -1);
		String grade_letter = prefs.getString("grade_letter", "-1");

		for (int i = 0; i < substitutionPlans.size(); ++i)
		{
			if (substitutionPlans.get(i) == null)
			{
				continue;
			}

			for (int j = 0; j < substitutionPlans.get(i).size(); ++j)
			{
				matchEntryToFilter(((SubstitutionEntry)substitutionPlans.get(i).get(j)), grade, grade_letter);
			}
		}
	}
	
	
	/** If the entry matches grade and letter and its class is in the class
	 * list, the entry's rank is set from the class colour (-2 for no colour).
	 * @returns Whether a matching class was found.
	 */
	private boolean matchEntryToFilter(SubstitutionEntry entry, int grade, String grade_letter)
	{
		// An entry that does not match grade and letter keeps its rank and gives false.
		boolean matches = entry.matchesGrade(grade, grade_letter);

		try
		{
			if (matches)
			{
				// The class list is loaded on first need. If it is corrupt, the exception is
				// caught and the entry counts as unmatched.
				if (classList == null)
				{
					loadClasses();
				}
				
				for (int i = 0; i < classList.size(); ++i)
				{
					// Only the first class whose key equals subject, ignoring case, is
					// used.
					if (classList.get(i).key.equalsIgnoreCase(entry.subject))
					{
						// A class colour of -1 gives rank -2.
						if (classList.get(i).color == -1)
						{
							entry.rank = -2;
						}
						else
						{
							entry.rank = classList.get(i).color;
						}
						return true;
					}
				}
			}
		}
		catch (InputFormatException ex)
		{
		}

		return false;	
	}

	// Helper methods
	
	/** Checks whether the given line is empty or consists of spaces only.
	 */
	private static boolean isBlank(String what)
	{
		if (what.length() == 0)
		{
			return true;
		}

		for (int i = 0; i < what.length(); ++i)
		{
			// Only the space character counts as blank; a tab makes the line non-blank.
			if (what.charAt(i) != ' ')
			{
				return false;
			}
		}
		
		return true;
	}
	
	
	/** Finds the given grade, either followed by a dot or by the letter,
	 * inside the given text.
	 * @returns The index of the string or Integer.MAX_VALUE
	 */
	private int findGradePosition(int grade, String grade_letter, String corpus)
	{
		if (corpus == null)
		{
			return Integer.MAX_VALUE;
		}

		// Example: grade 7 and letter "b" search for "7." and "7b". In "Class 7b and 7." these are
		// found at 13 and 6, giving 6. This is a plain substring search, so "17b" also matches.
		String grade_dot = Integer.toString(grade) + ".";
		String grade_with_letter = Integer.toString(grade) + grade_letter;

		return ScheduleStore.minPositive(corpus.indexOf(grade_dot), corpus.indexOf(grade_with_letter));
	}

	
	/** Combines two indices of which either may be -1.
	 * @return Either the index of one of the values (if it is the only one that
	 *         is a correct index, i.e. different than -1), or if both are
	 *         correct, the smaller one; Integer.MAX_VALUE if both are -1.
	 */
	private static int minPositive(int value0, int value1)
	{
		// Examples: (-1, -1) gives Integer.MAX_VALUE, (5, -1) gives 5, (-1, 3) gives 3 and (5, 3)
		// gives 3.
		int result = 0;

		if (value0 == -1)
		{
			if (value1 == -1)
			{
				result = Integer.MAX_VALUE;
			}
			else
			{
				return value1;
			}
		}
		else
		{
			if (value1 == -1)
			{
				result = value0;
			}
			else
			{
				result = Math.min(value0, value1);
			}
		}

		return result;
	}

	
	/** Finds the first occurrence of the key or title of any class from the
	 * class list in the given text, ignoring case.
	 * @return The smallest index found or Integer.MAX_VALUE
	 */
	private int findClassIndex(String corpus)
	{
		// If loading the classes fails, the result is Integer.MAX_VALUE, as if no class occurred.
		int result = Integer.MAX_VALUE;

		try
		{
			if (classList == null)
			{
				loadClasses();
			}
		}
		catch (InputFormatException ex)
		{
			return result;
		}

		int min_index = Integer.MAX_VALUE;
		// Corpus, keys and titles are all lowercased with the same default locale, so the search
		// ignores case.
		corpus = corpus.toLowerCase(Locale.getDefault());

		Iterator iter = classList.iterator();
		while (iter.hasNext())
		{
			Course entry = (Course)iter.next();

			// An empty key or title is found at index 0, so such a class puts the result at 0.
			int index0 = corpus.indexOf((entry.key.toLowerCase(Locale.getDefault())));
			int index1 = corpus.indexOf((entry.title.toLowerCase(Locale.getDefault())));

			if (index0 != -1 || index1 != -1)
			{
				int min_pos = minPositive(index0, index1);

				if (min_pos < min_index)
				{
					min_index = min_pos;
				}
			}
		}

		result = min_index;


		return result;
	}

	// Classes
	
	/** Reads the file that contains all classes and copies the default
	 * classes to the app on first usage. If no such file exists, the list
	 * is empty.
	 */
	public final void loadClasses() throws InputFormatException
	{
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Defaults are copied only once. The flag is set only after the copy and save, and an
			// existing classes.txt is never overwritten.
			if (!prefs.getBoolean("copied_standard_classes", false))
			{
				if (!context.getFileStreamPath("classes.txt").exists())
				{
					// The raw resource must start with the "classes" header. parseDataStream fills
					// classList from it, and saveClasses then writes it to classes.txt.
					parseDataStream(context.getResources().openRawResource(2131034114));
					saveClasses();

					SharedPreferences.Editor ed = prefs.edit();
					ed.putBoolean("copied_standard_classes", true);
					ed.commit();
				}
			}

			// The file is read back, so classList always holds what classes.txt holds, sorted.
			parseDataStream(context.openFileInput("classes.txt"));
		}
		catch (FileNotFoundException ex)
		{
			// A missing file gives an empty list rather than null.
			classList = new ArrayList();
		}
	}
	
	
	/** Deletes a single class from the class list and saves the list.
	 * @param index The index of the item within the list, 0-based;
	 */
	public final void removeClassAt(long index)
	{
		// The index is cast to int and must lie within the list.
		classList.remove((int)index);
		
		saveClasses();
	}
	
	
	/** Deletes all classes from the class list and deletes the class file.
	 */
	public final void clearClasses()
	{
		classList = new ArrayList();
		
		// copied_standard_classes stays set; the defaults are copied again only where the caller
		// resets it.
		context.deleteFile("classes.txt");
	}
	
	
	/** Appends a single class to the class file.
	 */
	public final void saveClass(Course course)
	{
		// This only appends to the file; classList is not changed.
		ArrayList result = new ArrayList();
		result.add(course);
		
		appendCourses(result, "classes.txt");
	}
	
	
	/** Overwrites the class file with all classes of the class list.
	 */
	public final void saveClasses()
	{
		overwriteCourses(classList, "classes.txt");
	}
	
	
	/** Replaces description, subject and colour of all reminders whose subject
	 * is the key of the old class, then saves the reminders.
	 */
	public final void updateReminder(Course old_class, Course new_class) throws InputFormatException
	{
		// The list is reloaded when it is missing and also when it is empty.
		if (reminderList == null || reminderList.size() == 0)
		{
			loadReminders();
		}

		for (int i = 0; i < reminderList.size(); ++i)
		{
			Reminder reminder = (Reminder)reminderList.get(i);

			// A reminder belongs to a class when its subject equals the class key, ignoring case.
			// Its description then takes the class title.
			if (reminder.subject.equalsIgnoreCase(old_class.key))
			{
				reminder.description = new_class.title;
				reminder.subject = new_class.key;
				reminder.color = new_class.color;
			}
		}

		saveReminders();
	}
	
	
	/** Reads serialized data into the schedule, the class list, the reminders
	 * or the homework, depending on the first line of the stream, and sorts
	 * the list by the user's sort setting. The stream is closed afterwards.
	 * @param parse_stream The stream that contains the serialized data.
	 */
	public final void parseDataStream(InputStream parse_stream) throws InputFormatException
	{
		// No charset is given, so the platform default is used. The writers in this class that
		// produce these files also use the default.
		InputStreamReader s = new InputStreamReader(parse_stream);
		BufferedReader reader_s = new BufferedReader(s);
		String current_line;

		boolean first_line = true;
		int section = 1;
		try
		{
			// An empty stream never reaches the header check. No list is then replaced, and
			// section stays 1, so nothing is sorted.
			while ((current_line = reader_s.readLine()) != null)
			{
				// The first line names the kind of data that follows
				if (first_line)
				{
					// Start of entries for the schedule view
					if ("schedule".equals(current_line))
					{
						section = 1;

						schedule = new WeekSchedule();
					}     
					// Start of entries for the class manager
					else if ("classes".equals(current_line))
					{
						section = 2;

						classList = new ArrayList();
					}
					else if ("reminders".equals(current_line))
					{
						section = 3;

						reminderList = new ArrayList();
					}
					else if ("homework".equals(current_line))
					{
						section = 4;

						homeworkList = new ArrayList();
					}
					else
					{
						// This is thrown inside the try, so the finally block still runs. Section
						// is still 1, so nothing is sorted, and the streams are closed.
						throw new InputFormatException();
					}
					first_line = false;
					continue;
				}

				switch (section)
				{
				case 1:
					// A line whose parsing throws IndexOutOfBoundsException is skipped. Any other
					// runtime exception leaves this method after the finally block has run.
					try
					{
						Course parsed = new Course();
						parsed.deserialize(current_line);
						schedule.add(parsed);
					}
					catch (IndexOutOfBoundsException ex)
					{

					}
					break;
				case 2:
					try
					{
						Course parsed = new Course();
						parsed.deserialize(current_line);
						classList.add(parsed);
					}
					catch (IndexOutOfBoundsException ex)
					{

					}
					break;
				case 3:
					try
					{
						Reminder parsed = new Reminder();
						parsed.parse(current_line);
						reminderList.add(parsed);
					}
					catch (IndexOutOfBoundsException ex)
					{

					}
					break;
				case 4:
					try
					{
						Reminder parsed = new Reminder();
						parsed.parse(current_line);
						homeworkList.add(parsed);
					}
					catch (IndexOutOfBoundsException ex)
					{

					}
					break;  
				}
			} 
		}
		catch (IOException ex)
		{
		}
		finally
		{
			// Sort
			if (2 == section)
			{
				// Sorting runs in finally, so a list is also sorted when an IOException cut
				// reading short. The schedule (section 1) is never sorted. The defaults are:
				// classes by colour, reminders by order 2, homework by order 3.
				final int title = 0;
				final int colour = 1;

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				int order = prefs.getInt("class_list_sort", 1);

				if (order == title)
				{
					// Simple selection sort
					for (int i = 0; i < classList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < classList.size(); ++j)
						{
							if (classList.get(j).title.compareTo(classList.get(smallest_index).title) < 0)
							{
								smallest_index = j;
							}
						}

						Course temporary = classList.get(smallest_index);
						classList.set(smallest_index, classList.get(i));
						classList.set(i, temporary);

					}
				}
				else if (order == colour)
				{
					// Simple selection sort
					for (int i = 0; i < classList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < classList.size(); ++j)
						{
							if (Course.compareColors(classList.get(j).color, classList.get(smallest_index).color, context) < 0)
							{
								smallest_index = j;
							}
						}

						Course temporary = classList.get(smallest_index);
						classList.set(smallest_index, classList.get(i));
						classList.set(i, temporary);

					}
				}
			}
			else if (3 == section)
			{
				final int title = 0;
				final int colour = 1;
				final int date = 2;
				final int inverted_date = 3;

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				int order = prefs.getInt("reminders_sort", 2);

				if (order == title)
				{
					// Simple selection sort
					for (int i = 0; i < reminderList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < reminderList.size(); ++j)
						{
							if (((Reminder)reminderList.get(j)).description.compareTo(((Reminder)reminderList.get(smallest_index)).description) < 0)
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)reminderList.get(smallest_index);
						reminderList.set(smallest_index, (Reminder)reminderList.get(i));
						reminderList.set(i, temporary);

					}
				}
				else if (order == colour)
				{
					// Simple selection sort
					for (int i = 0; i < reminderList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < reminderList.size(); ++j)
						{
							if (Course.compareColors(((Reminder)reminderList.get(j)).color, ((Reminder)reminderList.get(smallest_index)).color, context) < 0)
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)reminderList.get(smallest_index);
						reminderList.set(smallest_index, (Reminder)reminderList.get(i));
						reminderList.set(i, temporary);

					}
				}
				else if (order == date)
				{
					// Simple selection sort
					for (int i = 0; i < reminderList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < reminderList.size(); ++j)
						{
							// Order 2: the entry at j replaces the current pick when it is later,
							// so the latest reminder comes first. Minutes are split into hour and
							// minute, e.g. 615 gives 10:15. A reminder with day -1 gets year 0,
							// which puts it after all dated ones.
							Calendar i_hour = new GregorianCalendar();
							i_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)reminderList.get(j)).minutes / 60);
							i_hour.set(Calendar.MINUTE, ((Reminder)reminderList.get(j)).minutes % 60);
							i_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)reminderList.get(j)).day);
							// The month goes straight into Calendar.MONTH, where January is 0.
							i_hour.set(Calendar.MONTH, ((Reminder)reminderList.get(j)).month);
							if (((Reminder)reminderList.get(j)).day == -1)
							{
								i_hour.set(Calendar.YEAR, 0);
							}
							else
							{
								i_hour.set(Calendar.YEAR, ((Reminder)reminderList.get(j)).year);
							}

							Calendar j_hour = new GregorianCalendar();
							j_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)reminderList.get(smallest_index)).minutes / 60);
							j_hour.set(Calendar.MINUTE, ((Reminder)reminderList.get(smallest_index)).minutes % 60);
							j_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)reminderList.get(smallest_index)).day);
							j_hour.set(Calendar.MONTH, ((Reminder)reminderList.get(smallest_index)).month);
							if (((Reminder)reminderList.get(smallest_index)).day == -1)
							{
								j_hour.set(Calendar.YEAR, 0);
							}
							else
							{
								j_hour.set(Calendar.YEAR, ((Reminder)reminderList.get(smallest_index)).year);
							}

							if (i_hour.after(j_hour))
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)reminderList.get(smallest_index);
						reminderList.set(smallest_index, (Reminder)reminderList.get(i));
						reminderList.set(i, temporary);
					}
				}
				else if (order == inverted_date)
				{
					// Simple selection sort
					for (int i = 0; i < reminderList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < reminderList.size(); ++j)
						{
							// Order 3: the entry at j replaces the pick when it is earlier, so the
							// earliest reminder comes first. A reminder with day -1 gets year
							// 5000, so here too it ends up last.
							Calendar i_hour = new GregorianCalendar();
							i_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)reminderList.get(j)).minutes / 60);
							i_hour.set(Calendar.MINUTE, ((Reminder)reminderList.get(j)).minutes % 60);
							i_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)reminderList.get(j)).day);
							i_hour.set(Calendar.MONTH, ((Reminder)reminderList.get(j)).month);
							if (((Reminder)reminderList.get(j)).day == -1)
							{
								// far day
								i_hour.set(Calendar.YEAR, 5000);
							}
							else
							{
								i_hour.set(Calendar.YEAR, ((Reminder)reminderList.get(j)).year);
							}


							Calendar j_hour = new GregorianCalendar();
							j_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)reminderList.get(smallest_index)).minutes / 60);
							j_hour.set(Calendar.MINUTE, ((Reminder)reminderList.get(smallest_index)).minutes % 60);
							j_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)reminderList.get(smallest_index)).day);
							j_hour.set(Calendar.MONTH, ((Reminder)reminderList.get(smallest_index)).month);
							if (((Reminder)reminderList.get(smallest_index)).day == -1)
							{
								j_hour.set(Calendar.YEAR, 5000);
							}
							else
							{
								j_hour.set(Calendar.YEAR, ((Reminder)reminderList.get(smallest_index)).year);
							}

							if (i_hour.before(j_hour))
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)reminderList.get(smallest_index);
						reminderList.set(smallest_index, (Reminder)reminderList.get(i));
						reminderList.set(i, temporary);
					}
				}
			}
			else if (4 == section)
			{
				final int title = 0;
				final int colour = 1;
				final int date = 2;
				final int inverted_date = 3;

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				int order = prefs.getInt("homework_sort", 3);

				if (order == title)
				{
					// Simple selection sort
					for (int i = 0; i < homeworkList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < homeworkList.size(); ++j)
						{
							if (((Reminder)homeworkList.get(j)).description.compareTo(((Reminder)homeworkList.get(smallest_index)).description) < 0)
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)homeworkList.get(smallest_index);
						homeworkList.set(smallest_index, (Reminder)homeworkList.get(i));
						homeworkList.set(i, temporary);

					}
				}
				else if (order == colour)
				{
					// Simple selection sort
					for (int i = 0; i < homeworkList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < homeworkList.size(); ++j)
						{
							if (Course.compareColors(((Reminder)homeworkList.get(j)).color, ((Reminder)homeworkList.get(smallest_index)).color, context) < 0)
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)homeworkList.get(smallest_index);
						homeworkList.set(smallest_index, (Reminder)homeworkList.get(i));
						homeworkList.set(i, temporary);

					}
				}
				else if (order == date)
				{
					// Simple selection sort
					for (int i = 0; i < homeworkList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < homeworkList.size(); ++j)
						{

							// Homework order 2 puts the latest entry first. Unlike reminders, day
							// -1 gets no special year here.
							Calendar i_hour = new GregorianCalendar();
							i_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)homeworkList.get(j)).minutes / 60);
							i_hour.set(Calendar.MINUTE, ((Reminder)homeworkList.get(j)).minutes % 60);
							i_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)homeworkList.get(j)).day);
							i_hour.set(Calendar.MONTH, ((Reminder)homeworkList.get(j)).month);
							i_hour.set(Calendar.YEAR, ((Reminder)homeworkList.get(j)).year);

							Calendar j_hour = new GregorianCalendar();
							j_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)homeworkList.get(smallest_index)).minutes / 60);
							j_hour.set(Calendar.MINUTE, ((Reminder)homeworkList.get(smallest_index)).minutes % 60);
							j_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)homeworkList.get(smallest_index)).day);
							j_hour.set(Calendar.MONTH, ((Reminder)homeworkList.get(smallest_index)).month);
							j_hour.set(Calendar.YEAR, ((Reminder)homeworkList.get(smallest_index)).year);

							if (i_hour.after(j_hour))
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)homeworkList.get(smallest_index);
						homeworkList.set(smallest_index, (Reminder)homeworkList.get(i));
						homeworkList.set(i, temporary);
					}
				}
				else if (order == inverted_date)
				{
					// Simple selection sort
					for (int i = 0; i < homeworkList.size(); ++i)
					{
						int smallest_index = i;
						for (int j = i + 1; j < homeworkList.size(); ++j)
						{
							// Homework order 3 puts the earliest entry first.
							Calendar i_hour = new GregorianCalendar();
							i_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)homeworkList.get(j)).minutes / 60);
							i_hour.set(Calendar.MINUTE, ((Reminder)homeworkList.get(j)).minutes % 60);
							i_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)homeworkList.get(j)).day);
							i_hour.set(Calendar.MONTH, ((Reminder)homeworkList.get(j)).month);
							i_hour.set(Calendar.YEAR, ((Reminder)homeworkList.get(j)).year);

							Calendar j_hour = new GregorianCalendar();
							j_hour.set(Calendar.HOUR_OF_DAY, ((Reminder)homeworkList.get(smallest_index)).minutes / 60);
							j_hour.set(Calendar.MINUTE, ((Reminder)homeworkList.get(smallest_index)).minutes % 60);
							j_hour.set(Calendar.DAY_OF_MONTH, ((Reminder)homeworkList.get(smallest_index)).day);
							j_hour.set(Calendar.MONTH, ((Reminder)homeworkList.get(smallest_index)).month);
							j_hour.set(Calendar.YEAR, ((Reminder)homeworkList.get(smallest_index)).year);

							if (i_hour.before(j_hour))
							{
								smallest_index = j;
							}
						}

						Reminder temporary = (Reminder)homeworkList.get(smallest_index);
						homeworkList.set(smallest_index, (Reminder)homeworkList.get(i));
						homeworkList.set(i, temporary);
					}
				}
			} 

			try
			{
				reader_s.close();
			}
			catch (IOException ex)
			{

			}

			try
			{
				s.close();
			}
			catch (IOException ex)
			{

			}

			try
			{
				if (parse_stream != null)
				{
					parse_stream.close();
				}
			}
			catch (IOException ex)
			{

			}
		}
	}
	
	
	/** Overwrites the given file with a header and the given schedule entries. */
	private void overwriteCourses(ArrayList what, String file)
	{
		// The refresh flags are set before writing, even if the write then fails.
		if (file.equals("schedule.txt"))
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("needs_refresh_portrait", true);
			ed.putBoolean("needs_refresh_landscape", true);
			ed.commit();
		}

		OutputStreamWriter writer_stream = null;
		
		FileOutputStream writer = null;
		try
		{
			// MODE_PRIVATE replaces the file's contents.
			writer = context.openFileOutput(file, Context.MODE_PRIVATE);
			
			writer_stream = new OutputStreamWriter(writer);
			
			// The header depends only on the file name: "schedule.txt" gets "schedule", any other
			// name gets "classes".
			if (file.equals("schedule.txt"))
			{
				writer_stream.write("schedule\r\n");
			}
			else
			{
				writer_stream.write("classes\r\n");
			}
			
			Iterator iter = what.iterator();
			while (iter.hasNext())
			{
				Course entry = (Course)iter.next();
				writer_stream.write(entry.serialize() + "\r\n");
			}
		}
		catch (Throwable ex)
		{
			// Is ignored!
		}
		finally
		{
			try
			{
				if (writer_stream != null)
				{
					writer_stream.close();
				}
			}
			catch (IOException ex2)
			{
				
			}
			
			try
			{
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException ex2)
			{
				
			}
		}
		
	}
	
	
	/** Overwrites the given file with a header and the given reminders. */
	private void overwriteReminders(ArrayList what, String file)
	{
		OutputStreamWriter writer_stream = null;
		
		FileOutputStream writer = null;
		try
		{
			writer = context.openFileOutput(file, Context.MODE_PRIVATE);
			
			writer_stream = new OutputStreamWriter(writer);
			
			// "reminders.txt" gets the "reminders" header, any other name gets "homework".
			if (file.equals("reminders.txt"))
			{
				writer_stream.write("reminders\r\n");
			}
			else
			{
				writer_stream.write("homework\r\n");
			}
			
			Iterator iter = what.iterator();
			while (iter.hasNext())
			{
				Reminder entry = (Reminder)iter.next();
				writer_stream.write(entry.serialize() + "\r\n");
			}
		}
		catch (Throwable ex)
		{
			// Is ignored!
		}
		finally
		{
			try
			{
				if (writer_stream != null)
				{
					writer_stream.close();
				}
			}
			catch (IOException ex2)
			{
				
			}
			
			try
			{
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException ex2)
			{
				
			}
		}
		
	}
	
	// The schedule
	
	public final void loadSchedule() throws InputFormatException
	{
		try
		{
			parseDataStream(context.openFileInput("schedule.txt"));
		}
		catch (FileNotFoundException ex2)
		{
			// Empty file or no list
			schedule = new WeekSchedule();
		}
	}


	public final void removeScheduleEntry(Course entry)
	{
		// Only the first entry for which isSameAs holds is removed.
		ArrayList schedule_array = schedule.getAllLessons();

		for (int i = 0; i < schedule_array.size(); ++i)
		{
			if (((Course)schedule_array.get(i)).isSameAs(entry))
			{
				schedule_array.remove(i);
				break;
			}
		}

		// The remaining entries are put into a new schedule object, and the file is then
		// overwritten.
		schedule = new WeekSchedule();
		for (Iterator iter = schedule_array.iterator(); iter.hasNext(); )
		{
			schedule.add((Course)iter.next());
		}

		saveSchedule();
	}


	public final void saveScheduleEntry(Course entry)
	{
		ArrayList result = new ArrayList();
		result.add(entry);

		// This only appends to schedule.txt; the schedule in memory is unchanged.
		appendCourses(result, "schedule.txt");
	}


	/** Replaces the schedule with an empty one and deletes the schedule file.
	 */
	public final void resetSchedule()
	{
		schedule = new WeekSchedule();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		// The same flags as on every write of schedule.txt.
		ed.putBoolean("needs_refresh_portrait", true);
		ed.putBoolean("needs_refresh_landscape", true);
		ed.commit();

		context.deleteFile("schedule.txt");
	}


	public final void saveSchedule()
	{
		overwriteCourses(schedule.getAllLessons(), "schedule.txt");
	}

	
	/** Appends the given schedule entries to the given file; a header is
	 * written first if the file does not exist yet.
	 */
	private void appendCourses(ArrayList what, String file)
	{
		if (file.equals("schedule.txt"))
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("needs_refresh_portrait", true);
			ed.putBoolean("needs_refresh_landscape", true);
			ed.commit();
		}
		
		OutputStreamWriter writer_stream = null;
		
		FileOutputStream writer = null;
		try
		{
			boolean new_file = false;
			// This is checked before openFileOutput, which creates the file. The header goes only
			// into a new file, so appending leaves one header line at the top.
			if (!context.getFileStreamPath(file).exists())
			{
				new_file = true;
			}
			
			writer = context.openFileOutput(file, Context.MODE_APPEND);
			
			writer_stream = new OutputStreamWriter(writer);
			
			if (new_file)
			{
				if (file.equals("schedule.txt"))
				{
					writer_stream.write("schedule\r\n");
				}
				else
				{
					writer_stream.write("classes\r\n");
				}
			}
			
			Iterator iter = what.iterator();
			while (iter.hasNext())
			{
				Course entry = (Course)iter.next();
				writer_stream.write(entry.serialize() + "\r\n");
			}
		}
		catch (IOException ex)
		{
			// Is ignored!
		}
		finally
		{
			try
			{
				if (writer_stream != null)
				{
					writer_stream.close();
				}
			}
			catch (IOException ex2)
			{

			}

			try
			{
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException ex2)
			{

			}
		}

	}


	/** Gives all schedule entries that match the old class by key or title
	 * the title, key and colour of the new class (and its details, if not
	 * empty), then saves the schedule.
	 */
	public final void updateSchedule(Course oldentry, Course newentry) throws InputFormatException
	{
		// The schedule is loaded when it is missing and also when it is empty.
		if (schedule == null || schedule.getAllLessons().size() == 0)
		{
			loadSchedule();
		}

		ArrayList schedule_array = schedule.getAllLessons();

		for (int i = 0; i < schedule_array.size(); ++i)
		{
			Course editable = (Course)schedule_array.get(i);
			// Entries match by key or by title, ignoring case. An empty room in the new class keeps
			// the old room.
			if (editable.key.equalsIgnoreCase(oldentry.key) ||
				editable.title.equalsIgnoreCase(oldentry.title))
			{
				editable.title = newentry.title;
				editable.key = newentry.key;
				editable.color = newentry.color;
				if (newentry.room.length() != 0)
				{
					editable.room = newentry.room;
				}
			}
		}

		schedule = new WeekSchedule();
		for (Iterator iter = schedule_array.iterator(); iter.hasNext(); )
		{
			schedule.add((Course)iter.next());
		}

		saveSchedule();
	}


	public final void mergeClassesIntoSchedule()
	{
		// An unreadable class list or schedule leaves nothing to merge.
		if (classList == null)
		{
			try
			{
				loadClasses();
			}
			catch (InputFormatException ex)
			{
				return;
			}
		}
		if (schedule == null)
		{
			try
			{
				loadSchedule();
			}
			catch (InputFormatException ex)
			{
				return;
			}
		}

		ArrayList schedule_array = schedule.getAllLessons();

		// Each class overwrites title, key and colour of every schedule entry that matches it.
		// When several classes match one entry, the last one in classList wins.
		for (int i = 0; i < classList.size(); ++i)
		{
			Course course = classList.get(i);

			for (int j = 0; j < schedule_array.size(); ++j)
			{
				Course editable = (Course)schedule_array.get(j);
				if (course.key.equalsIgnoreCase(editable.key) || 
					course.title.equalsIgnoreCase(editable.title))
				{
					editable.title = course.title;
					editable.key = course.key;
					editable.color = course.color;
				}
			}
		}

		schedule = new WeekSchedule();
		for (Iterator iter = schedule_array.iterator(); iter.hasNext(); )
		{
			schedule.add((Course)iter.next());
		}

		saveSchedule();
	}
	
	// Homework
	
	public final void loadHomework() throws InputFormatException
	{
		try
		{
			parseDataStream(context.openFileInput("homework.txt"));
		}
		catch (FileNotFoundException ex2)
		{
			// Empty file or no list
			homeworkList = new ArrayList();
		}
	}
	
	
	public final void saveHomework()
	{
		// A list that could not be loaded stays null and must not cut the file down.
		if (homeworkList != null)
		{
			overwriteReminders(homeworkList, "homework.txt");
		}
	}
	
	
	/** Appends a single homework entry to the homework file. */
	public final void saveHomeworkEntry(Reminder entry)
	{
		ArrayList result = new ArrayList();
		result.add(entry);

		appendReminders(result, "homework.txt");
	}
	

	/** Loads all data and writes it to a .scd file in the Download/MPS-App
	 * folder of the external storage.
	 */
	public final void exportSchedule(String filename) throws StorageException, InputFormatException, IOException
	{
		FileOutputStream stream = null;

		// Load all data before writing it
		loadSchedule();
		// All four lists are reloaded from their files before writing. The export therefore holds
		// the saved data, and the lists in memory are replaced.
		loadClasses();
		loadReminders();
		loadHomework();

		// Writing needs MEDIA_MOUNTED. Read-only, removed and other states each throw with their
		// own message.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			throw new StorageException(context.getString(2131230878));
		}
		else if (Environment.MEDIA_REMOVED.equals(state))
		{
			throw new StorageException(context.getString(2131230876));
		}   
		else
		{
			throw new StorageException(context.getString(2131230877));
		}

		File dir = Environment.getExternalStorageDirectory();
		File storage_dir = new File(dir, "/Download/MPS-App/");
		storage_dir.mkdirs();

		// ".scd" is appended to the name, and an existing file of that name is overwritten.
		File export_file = new File(storage_dir, filename + ".scd");
		stream = new FileOutputStream(export_file);

		OutputStreamWriter s = new OutputStreamWriter(stream);

		// Sections are written in the order schedule, classes, reminders, homework, each header on
		// its own line as importSchedule expects. An empty list gives just its header.
		s.write("schedule\r\n");
		Iterator iter = schedule.getAllLessons().iterator();
		while (iter.hasNext())
		{
			s.write(((Course)iter.next()).serialize() + "\r\n");
		}

		s.write("classes\r\n");
		iter = classList.iterator();
		while (iter.hasNext())
		{
			s.write(((Course)iter.next()).serialize() + "\r\n");
		}

		s.write("reminders\r\n");
		iter = reminderList.iterator();
		while (iter.hasNext())
		{
			s.write(((Reminder)iter.next()).serialize() + "\r\n");
		}
		
		s.write("homework\r\n");
		iter = homeworkList.iterator();
		while (iter.hasNext())
		{
			s.write(((Reminder)iter.next()).serialize() + "\r\n");
		}

		s.close();
		stream.close();
	}
	
	
	/** Clears all lists containing entries and reads the entire contents of the
	 * given file. The lists flagged in <i>edited</i> (schedule, classes,
	 * reminders, homework) are saved afterwards.
	 */
	public final void importSchedule(String filename, boolean[] edited) throws StorageException, InputFormatException, IOException
	{
		FileInputStream reader = null;
		
		// A read-only state is not handled on its own here; it falls into the last branch.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			;
		}
		else if (Environment.MEDIA_REMOVED.equals(state))
		{
			throw new StorageException(context.getString(2131230876));
		}   
		else
		{
			throw new StorageException(context.getString(2131230877));
		}

		// The filename must include its extension, as the names in exportFiles do.
		File import_file = new File(Environment.getExternalStorageDirectory() + "/Download/MPS-App/", filename);

		reader = new FileInputStream(import_file);

		InputStreamReader s = new InputStreamReader(reader);
		BufferedReader reader_s = new BufferedReader(s);

		// All four lists are replaced before reading, so anything not in the file is gone from
		// memory.
		schedule = new WeekSchedule();
		classList = new ArrayList();
		reminderList = new ArrayList();
		homeworkList = new ArrayList();

		String current_line;
		// Index of the modifiable list (schedule, classes, reminders, homework)
		int index_in_list = 0;

		// Lines before any header go to the schedule. A line equal to a header word is always read
		// as a header, never as an entry.
		while ((current_line = reader_s.readLine()) != null)
		{
			if ("schedule".equals(current_line))
			{
				index_in_list = 0;
				continue;
			}
			else if ("classes".equals(current_line))
			{
				index_in_list = 1;
				continue;
			}
			else if ("reminders".equals(current_line))
			{
				index_in_list = 2;
				continue;
			}
			else if ("homework".equals(current_line))
			{
				index_in_list = 3;
				continue;
			}

			switch (index_in_list)
			{
			case 0:
				try
				{
					Course parsed = new Course();
					parsed.deserialize(current_line);
					schedule.add(parsed);
				}
				catch (IndexOutOfBoundsException ex)
				{

				}
				catch (NumberFormatException ex)
				{
					throw new InputFormatException();
				}
				break;
			case 1:
				try
				{
					Course parsed = new Course();
					parsed.deserialize(current_line);
					classList.add(parsed);
				}
				catch (IndexOutOfBoundsException ex)
				{

				}
				catch (NumberFormatException ex)
				{
					throw new InputFormatException();
				}
				break;
			case 2:
				try
				{
					Reminder parsed = new Reminder();
					parsed.parse(current_line);
					reminderList.add(parsed);
				}
				catch (IndexOutOfBoundsException ex)
				{

				}
				catch (NumberFormatException ex)
				{
					throw new InputFormatException();
				}
				break;
			case 3:
				try
				{
					Reminder parsed = new Reminder();
					parsed.parse(current_line);
					homeworkList.add(parsed);
				}
				catch (IndexOutOfBoundsException ex)
				{

				}
				catch (NumberFormatException ex)
				{
					throw new InputFormatException();
				}
				break;  
			}
		}

		reader_s.close();
		s.close();
		reader.close();

		// edited needs at least four elements. Only flagged lists are written; the others change
		// only in memory.
		if (edited[0])
		{
			saveSchedule();
		}
		if (edited[1])
		{
			saveClasses();
		}
		if (edited[2])
		{
			saveReminders();
		}
		if (edited[3])
		{
			saveHomework();
		}
	}
	
	
	public final void removeHomeworkEntries(ArrayList what)
	{
		for (int i = 0; i < what.size(); ++i)
		{
			for (int j = 0; j < homeworkList.size(); ++j)
			{
				// Entries are compared by identity, not equals. The decrement makes the loop
				// recheck the index that the removal shifted.
				if (homeworkList.get(j) == what.get(i))
				{
					homeworkList.remove(j);
					--j;
				}
			}
		}
		
		saveHomework();
	}
	
	// Reminders

	/** Appends a single reminder to the reminders file.
	 */
	public final void saveReminder(Reminder reminder)
	{
		ArrayList result = new ArrayList();
		result.add(reminder);

		appendReminders(result, "reminders.txt");
	}


	/** Replaces description, subject and colour of all homework entries whose
	 * subject is the key of the old class, then saves the homework.
	 */
	public final void updateHomework(Course old_class, Course new_class) throws InputFormatException
	{
		if (homeworkList == null || homeworkList.size() == 0)
		{
			loadHomework();
		}

		for (int i = 0; i < homeworkList.size(); ++i)
		{
			Reminder homework = (Reminder)homeworkList.get(i);

			if (homework.subject.equalsIgnoreCase(old_class.key))
			{
				homework.description = new_class.title;
				homework.subject = new_class.key;
				homework.color = new_class.color;
			}
		}
		
		saveHomework();
	}

	
	/** Removes the reminder at the given index and saves the reminders.
	 */
	public final void removeReminderAt(long index)
	{
		reminderList.remove((int)index);
		
		saveReminders();
	}
	
	
	public final void removeHomeworkAt(long index)
	{
		homeworkList.remove((int)index);
		
		saveHomework();
	}
	
	
	public final void clearReminders()
	{
		reminderList = new ArrayList();
		context.deleteFile("reminders.txt");
	}
	
	
	public final void loadReminders() throws InputFormatException
	{
		try
		{
			parseDataStream(context.openFileInput("reminders.txt"));
		}
		catch (FileNotFoundException ex2)
		{
			// Empty file or no list
			reminderList = new ArrayList();
		}
	}
	
	
	private void saveReminders()
	{
		overwriteReminders(reminderList, "reminders.txt");
	}
	
	
	/** Appends the given reminders to the given file; a header is written
	 * first if the file does not exist yet.
	 */
	protected final void appendReminders(ArrayList what, String file)
	{
		OutputStreamWriter writer_stream = null;
		
		FileOutputStream writer = null;
		try
		{
			boolean new_file = false;
			if (!context.getFileStreamPath(file).exists())
			{
				new_file = true;
			}
			
			writer = context.openFileOutput(file, Context.MODE_APPEND);
			
			writer_stream = new OutputStreamWriter(writer);
			
			if (new_file)
			{
				if (file.equals("reminders.txt"))
				{
					writer_stream.write("reminders\r\n");
				}
				else
				{
					writer_stream.write("homework\r\n");
				}
			}
			
			Iterator iter = what.iterator();
			while (iter.hasNext())
			{
				Reminder entry = (Reminder)iter.next();
				writer_stream.write(entry.serialize() + "\r\n");
			}
		}
		catch (IOException ex)
		{
			// Is ignored!
		}
		finally
		{
			try
			{
				if (writer_stream != null)
				{
					writer_stream.close();
				}
			}
			catch (IOException ex2)
			{
				
			}
			
			try
			{
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException ex2)
			{
				
			}
		}
		
	}
	
	// Newspaper
	
	/** Writes the given pages to the newspaper file.
	 * @param flush_old_entries Whether to overwrite the file instead of
	 *                          appending to it.
	 * @return False if writing failed, else true.
	 */
	public final boolean saveNewspaper(ArrayList pages, boolean flush_old_entries)
	{
		OutputStreamWriter writer_stream = null;
		
		FileOutputStream writer = null;
		try
		{
			// True replaces the file, false appends to it.
			if (flush_old_entries)
			{
				writer = context.openFileOutput("newspaper_content.txt", Context.MODE_PRIVATE);
			}
			else
			{
				writer = context.openFileOutput("newspaper_content.txt", Context.MODE_APPEND);
			}
			
			writer_stream = new OutputStreamWriter(writer);
			
			Iterator iter = pages.iterator();
			while (iter.hasNext())
			{
				SerializedEntry page = (SerializedEntry)iter.next();
				// Each page takes one line, as loadNewspaper reads one entry per line.
				writer_stream.write(page.serialize("") + "\r\n");
			}
		}
		catch (IOException ex)
		{
			// The finally block still closes the streams before false is returned.
			return false;
		}
		finally
		{
			try
			{
				if (writer_stream != null)
				{
					writer_stream.close();
				}
			}
			catch (IOException ex2)
			{

			}

			try
			{
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException ex2)
			{

			}

		}
		
		return true;
	}
	
	
	/** Deletes stored newspaper pages.
	 * @param position The position of the item until which all items, including this one,
	 *                 shall be removed.
	 */
	public final void dropNewspaperBefore(int position)
	{
		ArrayList read = loadNewspaper();
		ArrayList write = new ArrayList();
		
		// Copy over all items after the given position
		for (int i = position + 1; i < read.size(); ++i)
		{
			// Example: with 5 pages and position 2, pages 3 and 4 are kept. Position -1 keeps all
			// pages, and a position at or past the end empties the file.
			write.add((SerializedEntry)read.get(i));
		}
		
		saveNewspaper(write, true);
	}
	
	
	public final ArrayList loadNewspaper()
	{
		ArrayList result = new ArrayList();
		
		FileInputStream reader = null;
		try 
		{
			reader = context.openFileInput("newspaper_content.txt");
		}
		catch (FileNotFoundException ex)
		{
			// A missing file gives an empty list.
			return result;
		}
		
		InputStreamReader s = new InputStreamReader(reader);
		BufferedReader reader_s = new BufferedReader(s);
		String current_line;
		
		try 
		{
			while ((current_line = reader_s.readLine()) != null)
			{
				SerializedEntry parsed = new SerializedEntry();
				parsed.deserialize(current_line);
				result.add(parsed);
			}
		}
		catch (IOException ex)
		{

		}
		finally
		{
			try
			{
				reader_s.close();
			}
			catch (IOException ex)
			{

			}

			try
			{
				s.close();
			}
			catch (IOException ex)
			{

			}

			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException ex)
			{

			}
		}
		
		return result;
	}
	
	// Export / import files
	
	public final void deleteExportFile(int position) throws StorageException
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			throw new StorageException(context.getString(2131230878));
		}
		else if (Environment.MEDIA_REMOVED.equals(state))
		{
			throw new StorageException(context.getString(2131230876));
		}   
		else
		{
			throw new StorageException(context.getString(2131230877));
		}

		File dir = Environment.getExternalStorageDirectory();
		// The position refers to exportFiles as last filled by listExportFiles.
		File file = new File(dir + "/Download/MPS-App/", ((String)exportFiles.get(position)));
		file.delete();
	}
	
	
	public final void listExportFiles() throws StorageException
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			;
		}
		else if (Environment.MEDIA_REMOVED.equals(state))
		{
			throw new StorageException(context.getString(2131230876));
		}   
		else
		{
			throw new StorageException(context.getString(2131230877));
		}
		
		File dir = Environment.getExternalStorageDirectory();
		File export_dir = new File(dir + "/Download/MPS-App/");

		exportFiles = new ArrayList();
		
		// Doesn't exist, return empty list
		if (export_dir.listFiles() == null)
		{
			return;
		}
		
		for (File f : export_dir.listFiles())
		{
			if (!f.isDirectory())
			{
				String name = f.getName();
				// The text after the last dot must be "scd", ignoring case, so "a.SCD" passes. A
				// name without a dot is compared whole, so a file named "scd" passes too.
				if (name.substring(name.lastIndexOf(".") + 1, name.length()).equalsIgnoreCase("scd"))
				{
					exportFiles.add(name);
				}
			}
		}
	}
}
