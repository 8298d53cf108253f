/*
 * Form for adding or editing one homework note: the user picks a class from ScheduleStore's class
 * list, a date and a note, and on finish the entry is either returned to the caller (requestCode
 * 40) or saved into the store. onCreate reads requestCode and sets the state up: 40 edits a note
 * from intent extras, 50 starts from a given lesson with its class fixed, and any other value
 * guesses the class from the lesson running now. The package-private fields are the state shared
 * with the listener objects built with this activity, and finish turns them into a Reminder
 * through buildHomework.
 */
package de.solneria.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class HomeworkInputActivity extends com.a.a.a.a {
  
  @SuppressWarnings("unused")
  private static final String TAG = HomeworkInputActivity.class.getSimpleName();
  private TextView timeLabel;
  private int requestCode;
  private Spinner classSpinner;
  private EditText noteField;
  private Button dateButton;
  private DatePickerDialog datePickerDialog;
  private ClassItemAdapter classAdapter;
  /**
   * True when the caller fixed the course; it hides the class spinner and time label and marks the
   * saved entry addedFromSchedule.
   */
  private boolean fromSchedule;
  private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
  
  /**
   * Package-private, so listener classes in this package that receive this activity, such as
   * DateSetListener and SubjectSelectedListener, can reach these fields.
   */
  int color;
  String classCode;
  String classFullName;
  GregorianCalendar selectedDate = new GregorianCalendar();
  ScheduleStore store;
  boolean fixedDate = false;
  /**
   * True when no lesson time was found; buildHomework then stores minutes as -1 instead of the
   * time of selectedDate.
   */
  boolean noTimeAvailable = false;
  /**
   * dateChanged and timeChanged count as edits in finish even when the note text is unchanged.
   */
  boolean dateChanged = false;
  boolean timeChanged = false;
  boolean autoSelectDate = true;
  
  /**
   * Returns the start, in minutes after midnight, of the first lesson of subjectCode in the
   * schedule slot for that Calendar weekday, or -1 when the day has no lessons or none matches;
   * callers split it with /60 and %60, so 495 becomes 8:15.
   */
  final int findLessonTime(String subjectCode, int dayOfWeek) {
    ArrayList<Course> lessons = store.schedule.getLessonsOfDay(Course.dayOfWeekToSlot(dayOfWeek));
    
    if(lessons == null || lessons.size() == 0) {
      return -1;
    }
    
    Iterator<Course> i = lessons.iterator();
    
    while(i.hasNext()) {
      Course course = i.next();
      if(course.key.equals(subjectCode)) {
        return course.minValue;
      }
    }
    
    return -1;
  }
  
  final void updateDateLabel() {
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so the day_of_week array must list weekday
    // names starting with Sunday.
    String day = getResources().getStringArray(R.array.day_of_week)[this.selectedDate.get(Calendar.DAY_OF_WEEK) - 1];
    this.dateButton.setText(day + ", " + dateFormatter.format(this.selectedDate.getTime()));
  }
  
  /**
   * Selects the first spinner row whose class key equals subjectCode and leaves the selection
   * alone on no match; row i matches store.classList index i because the adapter is built on that
   * list.
   */
  private void selectSubject(String subjectCode) {
    ArrayList<Course> classes = store.classList;
    for(int i = 0; i < classes.size(); i++) {
      if(classes.get(i).key.equals(subjectCode)) {
        classSpinner.setSelection(i);
        break;
      }
    }
  }
  
  /**
   * Builds the entry from the form state; month is Calendar's zero-based month and minutes is
   * hour*60+minute, so 14:05 gives 845.
   */
  private Reminder buildHomework() {
    Reminder entry = new Reminder();
    entry.setNote(noteField.getText().toString());
    entry.subject = classCode;
    entry.description = classFullName;
    entry.color = color;
    if(noTimeAvailable) {
      entry.minutes = -1;
    }
    else {
      entry.minutes = this.selectedDate.get(Calendar.HOUR_OF_DAY) * 60 + this.selectedDate.get(Calendar.MINUTE);
    }
    entry.day = this.selectedDate.get(Calendar.DAY_OF_MONTH);
    entry.month = this.selectedDate.get(Calendar.MONTH);
    entry.year = this.selectedDate.get(Calendar.YEAR);
    // Entries made from a lesson (50), or edited ones that came from one, keep the
    // addedFromSchedule flag.
    if(requestCode == 50 || fromSchedule) {
      entry.addedFromSchedule = true;
    }
    return entry;
  }
  
  /* sets the time of the selected date to the start of the selected class on that day */
  final void applyLessonTime() {
    // With no matching lesson the date keeps its old time but is flagged as having none.
    int minutes = findLessonTime(classCode, selectedDate.get(Calendar.DAY_OF_WEEK));
    if(minutes != -1) {
      selectedDate.set(Calendar.HOUR_OF_DAY, minutes / 60);
      selectedDate.set(Calendar.MINUTE, minutes % 60);
      noTimeAvailable = false;
    }
    else {
      noTimeAvailable = true;
    }
  }
  
  /* selects the next lesson of the selected class within the coming week */
  final void selectNextLesson() {
    // Checks today and the seven following days, eight in all, because lastDay is today plus seven
    // at the same clock time and the loop runs until day passes it. Example: at Monday 10:00 with
    // the class only at Monday 8:00, today's lesson is past, so the next Monday's 8:00 is chosen.
    GregorianCalendar day = new GregorianCalendar();
    GregorianCalendar lastDay = (GregorianCalendar) day.clone();
    GregorianCalendar now = new GregorianCalendar();
    lastDay.add(Calendar.DAY_OF_MONTH, 7);
    while(!day.after(lastDay)) {
      int minutes = findLessonTime(classCode, day.get(Calendar.DAY_OF_WEEK));
      if(minutes != -1) {
        GregorianCalendar lesson = (GregorianCalendar) day.clone();
        lesson.set(Calendar.HOUR_OF_DAY, minutes / 60);
        lesson.set(Calendar.MINUTE, minutes % 60);
        // A lesson starting exactly now still counts.
        if(!lesson.before(now)) {
          selectedDate = lesson;
          noTimeAvailable = false;
          return;
        }
      }
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
    // No upcoming lesson in the window, so selectedDate is left as it was.
    noTimeAvailable = true;
  }
  
  /**
   * Overrides finish so each normal exit, including the back key and menu items other than cancel,
   * runs through the change check and save.
   */
  @Override
  public void finish() {
    Intent originalIntent = getIntent();
    
    // The note counts as unchanged when it equals the note extra, or when there was no extra and
    // the field is empty. Example: no extra and the field holds abc gives true; the same text as
    // the extra with no date or time change gives false.
    boolean changesMade = !((originalIntent.getStringExtra("note") != null && originalIntent.getStringExtra("note").equals(noteField.getText().toString())) ||
        ((originalIntent.getStringExtra("note") == null) && noteField.getText().toString().length() == 0))
        || this.dateChanged || this.timeChanged; 
    
    if(!changesMade) {
      // Leaving an unchanged edit (40) shows no toast.
      if(requestCode != 40) {
        Toast infoToast = Toast.makeText(this, getString(R.string.nothing_to_save), Toast.LENGTH_SHORT);
        infoToast.show();
      }
      super.finish();
      return;
    }
    
    boolean classValid = true;
    int selectedClassIndex = classSpinner.getSelectedItemPosition();
    // Callers with 50 or 60 skip the class check; for others an out-of-range position or invalid
    // row id shows a warning and returns without finishing, so the form stays open.
    if(requestCode != 50 && requestCode != 60 &&
        (store.classList == null || selectedClassIndex >= store.classList.size() || selectedClassIndex < 0
        || classSpinner.getSelectedItemId() == Spinner.INVALID_ROW_ID)) {
      Toast infoToast = Toast.makeText(this, getString(R.string.select_class_warning), Toast.LENGTH_LONG);
      infoToast.show();
      classValid = false;
    }
    
    if(!classValid) {
      return;
    }
    
    // Editing hands the entry back as result extras; other request codes save it into the store
    // directly.
    if(requestCode == 40) {
      Reminder entry = buildHomework();
      Intent resultIntent = new Intent();
      resultIntent.putExtra("note", entry.getNote());
      resultIntent.putExtra("classCode", entry.subject);
      resultIntent.putExtra("classFullName", entry.description);
      resultIntent.putExtra("time", entry.minutes);
      resultIntent.putExtra("day", entry.day);
      resultIntent.putExtra("month", entry.month);
      resultIntent.putExtra("year", entry.year);
      resultIntent.putExtra("color", color);
      resultIntent.putExtra("addedFromSchedule", entry.addedFromSchedule);
      setResult(RESULT_OK, resultIntent);
      Toast infoToast = Toast.makeText(this, getString(R.string.note_saved_info), Toast.LENGTH_SHORT);
      infoToast.show();
    }
    else {
      Reminder entry = buildHomework();
      store.saveHomeworkEntry(entry);
      Toast infoToast = Toast.makeText(this, getString(R.string.homework_saved_info), Toast.LENGTH_SHORT);
      infoToast.show();
    }
    if(AnalyticsConsent.isGiven(this)) {
      com.google.a.a.a.o.a((Context) this).a(com.google.connection.Q.a("ui_action", "homework_added", null, null).a());
    }
    super.finish();
  }
  
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.homework_input);
    noteField = (EditText) findViewById(R.id.type_note);
    timeLabel = (TextView) findViewById(R.id.todo_time_text);
    dateButton = (Button) findViewById(R.id.todo_date_text);
    dateButton.setOnClickListener(new ShowSecondDialogClickListener(this));
    
    if(savedInstanceState != null) {
      // Only color is restored from saved state; the other fields are rebuilt from the intent
      // below.
      color = savedInstanceState.getInt("color", -1);
    }
    
    // A parse error only shows a toast; the code below goes on with the class list as the store
    // left it.
    store = new ScheduleStore(getBaseContext());
    try {
      store.loadClasses();
      store.loadSchedule();
    } catch (InputFormatException e1) {
      Toast encodingErrorToast = Toast.makeText(this, getString(R.string.parse_error_classes), Toast.LENGTH_SHORT);
      encodingErrorToast.show();
    }

    // Defaults to the first class, or empty strings when there are none; requestCodes 40 and 50
    // replace these from the intent.
    if(store.classList.size() != 0) {
      classCode = store.classList.get(0).key;
      classFullName = store.classList.get(0).title;
    }
    else {
      classCode = "";
      classFullName = "";
    }
    
    classSpinner = (Spinner) findViewById(R.id.select_class_spinner);

    classAdapter = new ClassItemAdapter(this, R.layout.class_list_item, store.classList);
    classSpinner.setAdapter(classAdapter);
    classSpinner.setPrompt(getString(R.string.select_class_prompt));
    classSpinner.setOnItemSelectedListener(new SubjectSelectedListener(this));
    
    Intent intent = getIntent();
    
    // -1 when absent, which takes the add path below.
    requestCode = intent.getIntExtra("requestCode", -1);
    
    /* editing an existing note */
    if(requestCode == 40) {
      setTitle(R.string.title_edit_note);
      fixedDate = true;
      // Missing extras fall back to fixed defaults; a day or minutes of -1 leaves that part of
      // selectedDate at its current value.
      int minutes = intent.getIntExtra("time", 0);
      int day = intent.getIntExtra("day", 1);
      int month = intent.getIntExtra("month", 1);
      int year = intent.getIntExtra("year", 2012);
      String classCode = intent.getStringExtra("classCode"); 
      String classFullName = intent.getStringExtra("classFullName");
      boolean fromSchedule = intent.getBooleanExtra("addedFromSchedule", false);
      this.classCode = classCode;
      this.classFullName = classFullName;
      this.fromSchedule = fromSchedule;
      
      /* set date */
      if(day != -1) {
        /* set only date */
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        
        /* try to set time */
        if(minutes != -1) {
          selectedDate.set(Calendar.HOUR_OF_DAY, minutes / 60);
          selectedDate.set(Calendar.MINUTE, minutes % 60);
        }
      }
      color = intent.getIntExtra("color", -1);
      noteField.setText(intent.getStringExtra("note"));
      // Moves the spinner to the edited note's class if the list has it.
      selectSubject(classCode);
    }
    /* called with a given lesson, the course is taken from the intent */
    else if(requestCode == 50) {
      fixedDate = true;
      fromSchedule = true;
      int minutes = intent.getIntExtra("time", 0);
      int day = intent.getIntExtra("day", 1);
      int month = intent.getIntExtra("month", 1);
      int year = intent.getIntExtra("year", 2012);
      String classCode = intent.getStringExtra("classCode"); 
      String classFullName = intent.getStringExtra("classFullName");
      this.classCode = classCode;
      this.classFullName = classFullName;
      
      // Here the date is applied only when a time is given, so minutes of -1 keeps today's date.
      if(minutes != -1) {
        /* set only date */
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        
        /* try to set time */
        if(minutes != -1) {
          selectedDate.set(Calendar.HOUR_OF_DAY, minutes / 60);
          selectedDate.set(Calendar.MINUTE, minutes % 60);
        }
      }
      
      
      color = intent.getIntExtra("color", -1);
      noteField.setText(intent.getStringExtra("note"));
    }
    /* For adding homework, we try to derive a default subject from current schedule. */
    else {
      try {
        store.loadSchedule();
        GregorianCalendar now = new GregorianCalendar();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        ArrayList<Course> courses = store.schedule.getLessonsOfDay(Course.dayOfWeekToSlot(now.get(Calendar.DAY_OF_WEEK)));
        if(courses != null && courses.size() > 0) {
          for(int i = 0; i < courses.size(); i++) {
            Course c = courses.get(i);
            // A lesson is picked when now is after its start up to its end, or from its end up to
            // the next lesson's start, or up to 30 minutes after the end for the day's last
            // lesson. Example: lessons 480-525 and 535-580; at 530 the first one matches, since
            // 530 >= 525 and 530 < 535.
            if((minutes > c.minValue && minutes <= c.maxValue)
                || (minutes >= c.maxValue && minutes < (i < courses.size() - 1 ? courses.get(i+1).minValue :
                  c.maxValue + 30))) {
              selectSubject(c.key);
              break;
            }
          }
        }
      } catch (InputFormatException e) {
        // Do nothing.
      }
    }
    
    /* do not allow users to change course when called from an activity where the course is already specified. */
    if(fromSchedule) {
      classSpinner.setVisibility(View.GONE);
      timeLabel.setVisibility(View.GONE);
    }
    
    // Shows the chosen date on the button for every request code.
    updateDateLabel();
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch(id) {
      case 2 : {
        // Id 2 builds a date picker seeded from selectedDate, whose picks go to dateSetListener;
        // the activity caches dialogs made here per id, so later showings reuse this instance.
        datePickerDialog = new DatePickerDialog(this, dateSetListener,
            selectedDate.get(Calendar.YEAR),
            selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DATE));
        dialog = datePickerDialog;
        break;
      }
      default : {
        dialog = super.onCreateDialog(id);
      }
    }
    return dialog;
  }
  
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.homework_input, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == R.id.action_cancel) {
      // Calls the superclass finish directly, skipping the change check and save in the override.
      super.finish();
      if(requestCode == 40) {
        Toast infoToast = Toast.makeText(this, getString(R.string.homework_discarded), Toast.LENGTH_SHORT);
        infoToast.show();
      }
      else {
        Toast infoToast = Toast.makeText(this, getString(R.string.nothing_to_save), Toast.LENGTH_SHORT);
        infoToast.show();
      }
    }
    else if(item.getItemId() == R.id.action_help) {
      Intent intent = new Intent(this, HelpActivity.class);
      intent.putExtra("layout", R.layout.help_todo_input);
      startActivity(intent);
    }
    else {
      // Other items, such as home, leave through finish, which saves if anything changed.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("color", color);
  }
  
@Override
  public void onStart() {
    super.onStart();
    if(AnalyticsConsent.isGiven(this)) {
      com.google.a.a.a.o.a((Context) this).a(this);
    }
  }

  public void onStop() {
    super.onStop();
    if(AnalyticsConsent.isGiven(this)) {
      com.google.a.a.a.o.a((Context) this).a();
    }
  }

}
