/*
 * Form for creating or editing one reminder. A radio group picks its kind by child index: index 0
 * is a plain note, index 1 is tied to a class with a date and time, and any other index has a date
 * and time without a class. The class spinner, color swatch and date/time buttons are built in
 * code and inserted into the layout's container. Listener classes write back through the
 * package-private fields and setters, and calendar holds the chosen moment. The overridden
 * finish() validates the form and then returns the fields to ReminderActivity (request code 40) or
 * saves them through ScheduleStore. Unchanged input closes without saving.
 */
package de.solneria.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class ReminderInputActivity extends com.a.a.a.a
{

    /**
     * Fields without private access are read and written by the listener classes of this package.
     */
    ClassItemAdapter classAdapter;
    private LinearLayout container;
    private DatePickerDialog dateDialog;
    private DatePickerDialog.OnDateSetListener dateListener;
    View colorView;
    String classCode;
    String classFullName;
    /**
     * -1 until a color is restored, passed in or taken from a subject.
     */
    int color;
    boolean editing;
    /**
     * The three changed flags, along with the note text, decide in finish() whether there is
     * anything to save.
     */
    boolean timeChanged;
    boolean dateChanged;
    boolean subjectChanged;
    Dialog dialog;
    TextView timeLabel;
    TextView classLabel;
    Spinner classSpinner;
    Button dateButton;
    Button timeButton;
    TextView dateLabel;
    TextView infoLabel;
    TextView hintLabel;
    private EditText noteInput;
    ScheduleStore store;
    RadioGroup typeGroup;
    private LinearLayout buttonRow;
    /**
     * The chosen date and time, initialized to now. The date and time buttons display it, and
     * buildReminder copies it.
     */
    GregorianCalendar calendar;
    boolean autoAdjustTime;
    private int requestCode;
    private TimePickerDialog timeDialog;
    private TimePickerDialog.OnTimeSetListener timeListener;
    boolean addedFromSchedule;
    boolean initialSelection;
    int subjectColor;
    boolean colorChosen;
    boolean colorUpdate;
    boolean weekHintShown;
    View colorLabel;

    public ReminderInputActivity()
    {
        color = -1;
        calendar = new GregorianCalendar();
        editing = false;
        subjectChanged = false;
        timeChanged = false;
        dateChanged = false;
        autoAdjustTime = true;
        initialSelection = true;
        timeListener = new ReminderTimeListener(this);
        dateListener = new ReminderDateListener(this);
    }

    // Start time in minutes of the given class on that weekday, or -1 if it has none
    final int findClassTime(String subject, int dowNumber)
    {
        // Course.dayOfWeekToSlot maps a GregorianCalendar weekday number to the schedule's day
        // slot. The loop returns the start minute of the first lesson whose key equals subject;
        // for example, a lesson at 8:15 gives 495. It returns -1 when the day is null, empty or
        // has no such lesson. hasNext is checked before each next, so reaching the end returns -1
        // instead of throwing.
        ArrayList list = store.schedule.getLessonsOfDay(Course.dayOfWeekToSlot(dowNumber));
        int time = -1;
        if(list != null)
        {
        	if (list.size() == 0) return -1;
            Iterator itEntry = list.iterator();
            
            Course entry;
            do
            {
            	if (!itEntry.hasNext()) return -1;
                entry = (Course)itEntry.next();
            } while (!entry.key.equals(subject));
            time = entry.minValue;
        }
        return time;
    }

    final void updateDateTimeButtons()
    {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        timeButton.setText(timeFormat.format(calendar.getTime()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives index 0 to 6 into the
        // weekday name array.
        String day = getResources().getStringArray(2131558427)[-1 + calendar.get(GregorianCalendar.DAY_OF_WEEK)];
        dateButton.setText((new StringBuilder(day)).append(", ").append(dateFormat.format(calendar.getTime())).toString());
    }
    
    final void setDateEdited(boolean edited)
    {
        dateChanged = edited;
    }

    final void setInitialSelection(boolean initial)
    {
        initialSelection = initial;
    }

    final void setSubjectEdited(boolean edited)
    {
        subjectChanged = edited;
    }

    final void applySubjectColor()
    {
        // subjectColor is set from outside this file. Copying it into color also repaints the
        // swatch's GradientDrawable background.
        color = subjectColor;
        ((GradientDrawable)colorView.getBackground()).setColor(color);
    }

    final void setColorChosen(boolean chosen)
    {
        colorChosen = chosen;
    }

    final void setColorUpdate(boolean update)
    {
        colorUpdate = update;
    }

    final void showWeekHint()
    {
        Toast.makeText(this, getString(R.string.reminder_week_hint), Toast.LENGTH_LONG).show();
        // Records that the hint has been shown at least once.
        weekHintShown = true;
    }

    private Reminder buildReminder()
    {
        // The kind is taken from the checked button's position among the group's children, not
        // from its id, so reordering the layout changes the meaning.
        int id = typeGroup.getCheckedRadioButtonId();
        View layout = typeGroup.findViewById(id);
        int pos = typeGroup.indexOfChild(layout);
        Reminder reminder = new Reminder();
        reminder.setNote(noteInput.getText().toString());
        if(pos == 1)
        {
            reminder.subject = classCode;
            reminder.description = classFullName;
        }
        reminder.color = color;
        if(pos != 0)
        {
            // Minutes since midnight, for example 14:30 gives 14 * 60 + 30 = 870. MONTH is
            // zero-based, as in GregorianCalendar.
            reminder.minutes = calendar.get(GregorianCalendar.HOUR_OF_DAY) * 60 + calendar.get(GregorianCalendar.MINUTE);
            reminder.day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
            reminder.month = calendar.get(GregorianCalendar.MONTH);
            reminder.year = calendar.get(GregorianCalendar.YEAR);
        }
        // Editing a reminder that was added from the schedule keeps that flag.
        if(requestCode == 50 || addedFromSchedule)
            reminder.addedFromSchedule = true;
        return reminder;
    }

    // Sets the time of day to the selected class's start time on the current weekday
    void applyClassTime()
    {
        // Only the hour and minute change, and the date stays. If the class has no lesson on that
        // weekday, calendar is left as it is.
        int time = findClassTime(classCode, calendar.get(GregorianCalendar.DAY_OF_WEEK));
        if(time != -1)
        {
            calendar.set(GregorianCalendar.HOUR_OF_DAY, time / 60);
            calendar.set(GregorianCalendar.MINUTE, time % 60);
        }
    }

    // Moves the calendar to the next lesson of the selected class within the coming week
    void selectNextClassDate()
    {
        // Scans from now up to and including the same moment seven days later, so eight calendar
        // days in all. The first lesson that is not in the past wins. Example: for a Monday 8:00
        // class checked on Monday at 9:00, today's candidate is already past, so the following
        // Monday is picked.
        GregorianCalendar day = new GregorianCalendar();
        GregorianCalendar lastDay = (GregorianCalendar)day.clone();
        GregorianCalendar now = new GregorianCalendar();
        // Field 5 is Calendar.DATE, so this adds seven days.
        lastDay.add(5, 7);
        while(!day.after(lastDay))
        {
            int time = findClassTime(classCode, day.get(GregorianCalendar.DAY_OF_WEEK));
            if(time != -1)
            {
                GregorianCalendar candidate = (GregorianCalendar)day.clone();
                candidate.set(GregorianCalendar.HOUR_OF_DAY, time / 60);
                candidate.set(GregorianCalendar.MINUTE, time % 60);
                if(!candidate.before(now))
                {
                    calendar = candidate;
                    dateButton.setEnabled(true);
                    return;
                }
            }
            day.add(5, 1);
        }
        // No lesson in range: the date button is disabled and calendar keeps its old value.
        dateButton.setEnabled(false);
    }

    /**
     * Every close that goes through this method is validated. A failed check only shows a toast
     * and leaves the screen open, and super.finish is reached only when nothing changed or the
     * input is valid.
     */
    public void finish()
    {
        String note = getIntent().getStringExtra("note");
        Reminder reminder = buildReminder();
        boolean changed;
        // The note is compared with the "note" extra passed in. For a new reminder that extra is
        // null, so an empty note counts as unchanged unless the time, date or subject flags were
        // set.
        if((note == null && reminder.getNote().length() == 0 || note != null && note.equals(reminder.getNote())) && !timeChanged && !dateChanged && !subjectChanged)
            changed = false;
        else
            changed = true;
        if(!changed)
        {
            // Outside edit mode, closing without changes shows a toast.
            if(requestCode != 40)
                Toast.makeText(this, getString(2131230951), Toast.LENGTH_SHORT).show();
            super.finish();
        } else
        {
        	boolean valid = false;
            int id = typeGroup.getCheckedRadioButtonId();
            View layout = typeGroup.findViewById(id);
            int pos = typeGroup.indexOfChild(layout);
            // For the class kind, the spinner position must be a valid index into store.classList.
            int itemselection = classSpinner.getSelectedItemPosition();
            // Request codes 50 and 60 skip this check.
            if(requestCode != 50 && requestCode != 60 && pos == 1 && (store.classList == null || itemselection >= store.classList.size() || itemselection < 0 || classSpinner.getSelectedItemId() == Spinner.INVALID_ROW_ID))
            {
                Toast.makeText(this, getString(2131230886), Toast.LENGTH_LONG).show();
                
            } else if(pos == 1 && findClassTime(classCode, calendar.get(GregorianCalendar.DAY_OF_WEEK)) == -1)
            {
                // A class reminder also needs that class to have a lesson on the chosen weekday.
                Toast.makeText(this, getString(2131230901), Toast.LENGTH_LONG).show();
                
            } else if(pos != 0 && calendar.before(new GregorianCalendar()))
                Toast.makeText(this, getString(2131230891), Toast.LENGTH_SHORT).show();
            else
            {
            	valid = true;
            }
            if(valid)
            {
                // In edit mode the fields go back as extras under the keys
                // ReminderActivity.onActivityResult reads, and that method replaces the entry at
                // its saved position.
                if(requestCode == 40)
                {
                    Reminder reminder2 = buildReminder();
                    Intent intent = new Intent();
                    intent.putExtra("note", reminder2.getNote());
                    intent.putExtra("classCode", reminder2.subject);
                    intent.putExtra("classFullName", reminder2.description);
                    intent.putExtra("time", reminder2.minutes);
                    intent.putExtra("day", reminder2.day);
                    intent.putExtra("month", reminder2.month);
                    intent.putExtra("year", reminder2.year);
                    intent.putExtra("color", color);
                    intent.putExtra("addedFromSchedule", reminder2.addedFromSchedule);
                    setResult(RESULT_OK, intent);
                    Toast.makeText(this, getString(2131230957), Toast.LENGTH_SHORT).show();
                } else
                {
                    Reminder reminder1 = buildReminder();
                    // Every other request code, including new (30), from the schedule (50) and no
                    // extra (-1), saves here directly.
                    store.saveReminder(reminder1);
                    Toast.makeText(this, getString(2131230958), Toast.LENGTH_SHORT).show();
                }
                if(AnalyticsConsent.isGiven(this))
                    com.google.a.a.a.o.a((Context)this).a(com.google.connection.Q.a("ui_action", "reminder_added", null, null).a());
                // Calls the superclass so that this override's checks are not run again.
                super.finish();
            }
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903080);
        dateLabel = (TextView)findViewById(2131165307);
        timeLabel = (TextView)findViewById(2131165308);
        hintLabel = (TextView)findViewById(2131165259);
        infoLabel = (TextView)findViewById(2131165302);
        noteInput = (EditText)findViewById(2131165257);
        container = (LinearLayout)findViewById(2131165211);
        colorLabel = findViewById(R.id.reminder_color_label);
        // A color picked before recreation takes precedence over the defaults below.
        if(bundle != null)
            color = bundle.getInt("color", -1);
        store = new ScheduleStore(getBaseContext());
        try
        {
            // A load error shows a toast, and set-up continues with whatever the store holds.
            store.loadClasses();
            store.loadSchedule();
        }
        catch(InputFormatException formatexception)
        {
            Toast.makeText(this, getString(2131230885), Toast.LENGTH_SHORT).show();
        }
        // The first class is the initial choice, and empty strings are used when there are no
        // classes.
        if(store.classList.size() != 0)
        {
            classCode = store.classList.get(0).key;
            classFullName = store.classList.get(0).title;
        } else
        {
            classCode = "";
            classFullName = "";
        }
        classLabel = (TextView)findViewById(2131165258);
        classLabel.setText(getString(2131230898));
        // The spinner, swatch and button row are created in code rather than in the layout.
        classSpinner = new Spinner(this);
        classAdapter = new ClassItemAdapter(this, 2130903052, store.classList);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setPrompt(getString(2131230783));
        classSpinner.setOnItemSelectedListener(new ReminderSpinnerListener(this));
        android.widget.LinearLayout.LayoutParams classSpinnerParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // ScheduleView.dpToPx converts density-independent units to pixels for this context.
        classSpinnerParam.leftMargin = ScheduleView.dpToPx(5F, this);
        classSpinnerParam.rightMargin = ScheduleView.dpToPx(5F, this);
        
        colorView = new View(this);
        android.widget.LinearLayout.LayoutParams colorParam = new android.widget.LinearLayout.LayoutParams(ScheduleView.dpToPx(100F, this), ScheduleView.dpToPx(40F, this));
        colorParam.gravity = Gravity.CENTER;
        colorParam.topMargin = ScheduleView.dpToPx(5F, this);
        colorParam.bottomMargin = ScheduleView.dpToPx(15F, this);
        colorParam.leftMargin = ScheduleView.dpToPx(5F, this);
        colorParam.rightMargin = ScheduleView.dpToPx(5F, this);
        colorView.setBackgroundResource(2130837517);
        colorView.setOnClickListener(new ReminderPickerClickListener(this));
        
        timeButton = new Button(this);
        timeButton.setOnClickListener(new ShowFirstDialogClickListener(this));
        android.widget.LinearLayout.LayoutParams timeParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeParam.gravity = Gravity.CENTER;
        timeParam.weight = 1F;
        timeParam.rightMargin = ScheduleView.dpToPx(5F, this);
        dateButton = new Button(this);
        dateButton.setOnClickListener(new ShowSecondDialogClickListener(this));
        android.widget.LinearLayout.LayoutParams dateParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dateParam.gravity = Gravity.CENTER;
        dateParam.weight = 1F;
        dateParam.leftMargin = ScheduleView.dpToPx(5F, this);
        buttonRow = new LinearLayout(this);
        android.widget.LinearLayout.LayoutParams buttonRowParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRowParam.gravity = Gravity.CENTER;
        
        buttonRow.addView(dateButton, dateParam);
        buttonRow.addView(timeButton, timeParam);
        // Insertion indices count children already present, including those added just before, so
        // the order 6, 8, 10 places each view where intended.
        container.addView(classSpinner, 6, classSpinnerParam);
        container.addView(colorView, 8, colorParam);
        container.addView(buttonRow, 10, buttonRowParam);
        typeGroup = (RadioGroup)findViewById(2131165303);
        // The listener is set before the typeGroup.check calls below, so those calls run it as
        // well.
        typeGroup.setOnCheckedChangeListener(new ReminderTypeChangeListener(this));
        // The date, time and class widgets all start hidden.
        timeButton.setVisibility(View.GONE);
        dateButton.setVisibility(View.GONE);
        classSpinner.setVisibility(View.GONE);
        timeLabel.setVisibility(View.GONE);
        hintLabel.setVisibility(View.GONE);
        Intent intent = getIntent();
        // -1 when the caller sent no request code.
        requestCode = intent.getIntExtra("requestCode", -1);
        if(requestCode == 40)
        {
            setTitle(2131230815);
            editing = true;
            int time = intent.getIntExtra("time", 0);
            String code = intent.getStringExtra("classCode");
            String fullName = intent.getStringExtra("classFullName");
            boolean fromSchedule = intent.getBooleanExtra("addedFromSchedule", false);
            classCode = code;
            classFullName = fullName;
            addedFromSchedule = fromSchedule;
            // No class and a time of -1 selects one button, a class selects another, and a time
            // without a class selects the remaining one.
            if((code == null || code.length() == 0) && time == -1)
                typeGroup.check(2131165304);
            else
            if(code != null && code.length() != 0)
                typeGroup.check(2131165305);
            else
                typeGroup.check(2131165306);
            // A time of -1 leaves calendar at the current moment.
            if(time != -1)
            {
                calendar.set(GregorianCalendar.HOUR_OF_DAY, time / 60);
                calendar.set(GregorianCalendar.MINUTE, time % 60);
                calendar.set(GregorianCalendar.DAY_OF_MONTH, intent.getIntExtra("day", 1));
                calendar.set(GregorianCalendar.MONTH, intent.getIntExtra("month", 1));
                calendar.set(GregorianCalendar.YEAR, intent.getIntExtra("year", 2012));
            }
            // A color restored from the bundle is the user's later choice and stays.
            if(bundle == null)
                color = intent.getIntExtra("color", -1);
            // A color that is passed in counts as already chosen.
            colorChosen = true;
            noteInput.setText(intent.getStringExtra("note"));
            // Selects the spinner row whose key matches the passed class. With no match the
            // spinner stays on its first row.
            for(int i = 0; i < store.classList.size(); i++)
                if(store.classList.get(i).key.equals(code))
                {
                    classSpinner.setSelection(i);
                    break;
                }

        } else
        if(requestCode == 50)
        {
            // Request code 50 opens a reminder prefilled from the schedule, marked as added from
            // there.
            editing = true;
            addedFromSchedule = true;
            int time = intent.getIntExtra("time", 0);
            classCode = intent.getStringExtra("classCode");
            classFullName = intent.getStringExtra("classFullName");
            if(time != -1)
            {
                calendar.set(GregorianCalendar.HOUR_OF_DAY, time / 60);
                calendar.set(GregorianCalendar.MINUTE, time % 60);
                calendar.set(GregorianCalendar.DAY_OF_MONTH, intent.getIntExtra("day", 1));
                calendar.set(GregorianCalendar.MONTH, intent.getIntExtra("month", 1));
                calendar.set(GregorianCalendar.YEAR, intent.getIntExtra("year", 2012));
            }
            if(bundle == null)
                color = intent.getIntExtra("color", -1);
            colorChosen = true;
            noteInput.setText(intent.getStringExtra("note"));
        }
        
        // Reminders from the schedule are fixed to the class kind. The type, class and info
        // widgets are hidden, and the note field grows to 200dp with weight 1.
        if(addedFromSchedule)
        {
            typeGroup.check(2131165305);
            typeGroup.setVisibility(View.GONE);
            classLabel.setVisibility(View.GONE);
            classSpinner.setVisibility(View.GONE);
            hintLabel.setVisibility(View.GONE);
            infoLabel.setVisibility(View.GONE);
            android.widget.LinearLayout.LayoutParams noteParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScheduleView.dpToPx(200F, this));
            noteParam.weight = 1F;
            noteInput.setLayoutParams(noteParam);
        }
        ((GradientDrawable)colorView.getBackground()).setColor(color);
        // The buttons show calendar's value even while they are hidden.
        updateDateTimeButtons();
    }

    /**
     * Id 1 creates a 24-hour time picker and id 2 a date picker, both seeded from calendar.
     * Activity creates a managed dialog only once per id and reuses it afterwards.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog ret = null;
        if(id == 1)
        {
            timeDialog = new TimePickerDialog(this, timeListener, calendar.get(GregorianCalendar.HOUR_OF_DAY), calendar.get(GregorianCalendar.MINUTE), true);
            ret = timeDialog;
        } else
        if(id == 2)
        {
            dateDialog = new DatePickerDialog(this, dateListener, calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH), calendar.get(GregorianCalendar.DAY_OF_MONTH));
            ret = dateDialog;
        } else
        {
            ret = super.onCreateDialog(id);
        }
        return ret;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(2131623947, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Discarding calls super.finish directly, which skips validation and saving. No result is
        // set, so ReminderActivity leaves its store unchanged.
        if(item.getItemId() == 2131165352)
        {
            super.finish();
            if(requestCode == 40)
                Toast.makeText(this, getString(2131230952), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, getString(2131230951), Toast.LENGTH_SHORT).show();
        } else
        if(item.getItemId() == 2131165353)
        {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("layout", 2130903047);
            startActivity(intent);
        } else
        {
            // Any other item closes through the validating finish().
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the color is kept across recreation. onCreate reads it back before applying the
        // intent's values.
        outState.putInt("color", color);
    }

    public void onStart()
    {
        super.onStart();
        // Runs only when AnalyticsConsent.isGiven returns true, and the same check guards the call
        // in onStop.
        if(AnalyticsConsent.isGiven(this))
            com.google.a.a.a.o.a((Context)this).a(this);
    }

    public void onStop()
    {
        super.onStop();
        if(AnalyticsConsent.isGiven(this))
            com.google.a.a.a.o.a((Context)this).a();
    }
}
