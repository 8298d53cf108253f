/*
 * Shows the stored reminders in a list and sends creating, editing and deleting through
 * ReminderInputActivity and ScheduleStore. onResume rebuilds the layout and reloads the store each
 * time, so the list shows whatever the input screen saved while this screen was paused. Editing
 * starts the input screen with request code 40 and the reminder's fields as extras.
 * onActivityResult then builds a new Reminder from the returned extras, removes the entry at
 * editPosition and saves the new one. editPosition survives recreation through the saved instance
 * state.
 */
package de.solneria.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

public class ReminderActivity extends com.a.a.a.a
{

    private AlertDialog dialog;
    private int editPosition;
    public ReminderListAdapter adapter;
    public ListView listView;
    public ScheduleStore store;

    public ReminderActivity()
    {
        // -1 means no edit is pending.
        editPosition = -1;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or discarded edit leaves the store untouched.
        if(resultCode == RESULT_OK)
        {
            // These keys match the extras put in onContextItemSelected and in
            // ReminderInputActivity.finish, and the int defaults are -1. The input screen treats a
            // time of -1 as a reminder with no date or time.
            String message = data.getStringExtra("note");
            String subject = data.getStringExtra("classCode");
            String description = data.getStringExtra("classFullName");
            int minutes = data.getIntExtra("time", -1);
            int day = data.getIntExtra("day", -1);
            int month = data.getIntExtra("month", -1);
            int year = data.getIntExtra("year", -1);
            int color = data.getIntExtra("color", -1);
            boolean addedFromSchedule = data.getBooleanExtra("addedFromSchedule", false);
            Reminder r = new Reminder();
            r.setNote(message);
            r.subject = subject;
            r.description = description;
            r.minutes = minutes;
            r.day = day;
            r.month = month;
            r.year = year;
            r.color = color;
            r.addedFromSchedule = addedFromSchedule;
            // an edited reminder replaces the old entry
            if(requestCode == 40)
                store.removeReminderAt(editPosition);
            // Removal comes first, while editPosition still indexes the list as it was when the
            // edit began.
            store.saveReminder(r);
        }
    }

    public boolean onContextItemSelected(MenuItem menuitem)
    {
    	boolean bool;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuitem.getMenuInfo();
        switch(menuitem.getItemId())
        {
        case 2131165343: 
        	// The adapter's item id serves directly as the index into store.reminderList. It is
        	// kept so that onActivityResult knows which entry to replace.
        	editPosition = (int)info.id;
            Intent intent = new Intent(this, ReminderInputActivity.class);
            Reminder r = (Reminder)store.reminderList.get((int)info.id);
            intent.putExtra("note", r.getNote());
            intent.putExtra("classCode", r.subject);
            intent.putExtra("classFullName", r.description);
            intent.putExtra("time", r.minutes);
            intent.putExtra("day", r.day);
            intent.putExtra("month", r.month);
            intent.putExtra("year", r.year);
            intent.putExtra("color", r.color);
            intent.putExtra("addedFromSchedule", r.addedFromSchedule);
            // The request code also travels as an extra, because ReminderInputActivity reads it
            // from its intent to enter edit mode and to choose between returning a result and
            // saving directly.
            intent.putExtra("requestCode", 40);
            startActivityForResult(intent, 40);
            bool = true;
            break;
        case 2131165344: 
        	// After removal the list view gets a fresh adapter over the same store, so the rows
        	// and their ids match the shortened list.
        	store.removeReminderAt((int)info.id);
            listView = (ListView)findViewById(2131165217);
            adapter = new ReminderListAdapter(this, store);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ReminderHintListener(this));
            registerForContextMenu(listView);
            bool = true;
            break;
        default:
        	bool = super.onContextItemSelected(menuitem);
            break;
        }
        return bool;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuinfo)
    {
        super.onCreateContextMenu(menu, v, menuinfo);
        android.view.MenuInflater menuinflater = getMenuInflater();
        // Serves the list rows registered with registerForContextMenu in onResume and after a
        // deletion.
        menuinflater.inflate(2131623939, menu);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(2131623951, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == 2131165355)
        {
            // The new reminder is started without a result, so ReminderInputActivity saves it to
            // the store itself. onResume shows it on return.
            Intent intent = new Intent(this, ReminderInputActivity.class);
            intent.putExtra("requestCode", 30);
            startActivity(intent);
        } else
        if(item.getItemId() == 2131165356)
            dialog = (new AlertDialog.Builder(this)).setMessage(getString(2131230896)).setCancelable(false).setPositiveButton(getString(2131230871), new ReminderClearListener(this)).setNegativeButton(getString(2131230872), null).show();
        else
        if(item.getItemId() == 2131165357)
        {
            // The chosen entry goes to ReminderSortListener. The dialog is kept in the field so
            // that onPause can close it.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(2131230832);
            builder.setItems(2131558405, new ReminderSortListener(this));
            dialog = builder.create();
            dialog.show();
        } else
        if(item.getItemId() == 2131165353)
        {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("layout", 2130903079);
            startActivity(intent);
        } else
        {
            // Any other item id closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause()
    {
        super.onPause();
        // Closes an open dialog so that it does not outlive the paused activity's window. It can
        // be opened again from the menu.
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        // Recreated while an edit was open: its result arrives before onResume, so the edited
        // position and the list are restored here.
        editPosition = state.getInt("editPosition", -1);
        store = new ScheduleStore(this);
        try
        {
            store.loadReminders();
        }
        catch(InputFormatException formatexception)
        {
            // onResume reads the list again and shows the error.
        }
    }

    public void onResume()
    {
        super.onResume();
        // Setting the content view on every resume replaces the old views, so listView is looked
        // up again.
        setContentView(2130903078);
        listView = (ListView)findViewById(2131165217);
        store = new ScheduleStore(this);
        try
        {
            store.loadReminders();
            adapter = new ReminderListAdapter(this, store);
            listView.setAdapter(adapter);
        }
        catch(InputFormatException formatexception)
        {
            Toast.makeText(this, getString(2131230866), Toast.LENGTH_SHORT).show();
        }
        // These run even when loading failed, so the list stays registered for taps and the
        // context menu without an adapter.
        listView.setOnItemClickListener(new ReminderHintListener(this));
        registerForContextMenu(listView);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState so that a result arriving after recreation still
        // replaces the right entry.
        outState.putInt("editPosition", editPosition);
    }

    public void onStart()
    {
        super.onStart();
        // The call runs only when AnalyticsConsent.isGiven returns true. The same check guards the
        // matching call in onStop.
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
