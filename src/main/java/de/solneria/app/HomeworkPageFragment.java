/*
 * Shows one page of a paged homework list. Each page knows its index from its arguments and builds
 * a fresh list adapter over the activity's shared store on every resume. Taps go to a separate
 * listener that toggles an entry, and a long press opens a context menu to edit or delete it.
 * Editing launches the input activity with the entry's fields; on return, the old entry is removed
 * and the rebuilt one saved. A result with any other request code is saved as a new entry without
 * removing anything.
 */
package de.solneria.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class HomeworkPageFragment extends Fragment {

    private static final String TAG = HomeworkPageFragment.class.getSimpleName();

    private int page;
    private ViewGroup rootView;
    ListView listView;
    public HomeworkListAdapter adapter;
    private ScheduleStore manager;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Adapter position of the entry being edited, kept from the menu choice until the result
     * returns; it is -1 until an edit starts.
     */
    private int selectedPosition = -1;

    public HomeworkPageFragment() {
        itemClickListener = new HomeworkItemClickListener(this);
    }

    /**
     * The title and page index are stored as arguments rather than fields, so the framework
     * restores them when it re-creates the fragment. The activity is used only to read the title.
     */
    public static Fragment newInstance(int position, HomeworkActivity activity) {
        HomeworkPageFragment f = new HomeworkPageFragment();
        Bundle b = new Bundle();
        b.putString("title", activity.titles[position]);
        b.putInt("page", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent. The page index is read here, so later callbacks rely on
        // onCreateView having run first.
        rootView = (ViewGroup) inflater.inflate(R.layout.pager, null);
        page = getArguments().getInt("page");

        listView = (ListView) rootView.findViewById(R.id.listView);

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        // Any result other than RESULT_OK leaves the store untouched. Missing int extras default
        // to -1 and a missing flag defaults to false.
        if (resultCode == Activity.RESULT_OK) {
            String note = data.getStringExtra("note");
            String code = data.getStringExtra("classCode");
            String longDescription = data.getStringExtra("classFullName");
            int minutes = data.getIntExtra("time", -1);
            int day = data.getIntExtra("day", -1);
            int month = data.getIntExtra("month", -1);
            int year = data.getIntExtra("year", -1);
            int color = data.getIntExtra("color", -1);
            boolean addedFromSchedule = data.getBooleanExtra("addedFromSchedule",
                    false);

            Reminder newReminder = new Reminder();
            newReminder.setNote(note);
            newReminder.subject = code;
            newReminder.description = longDescription;
            newReminder.minutes = minutes;
            newReminder.day = day;
            newReminder.month = month;
            newReminder.year = year;
            newReminder.color = color;
            newReminder.addedFromSchedule = addedFromSchedule;

            // an edited entry replaces the old one
            if (requestCode == 40) {
                // The adapter position chosen in the context menu is mapped to the store's own id
                // through the adapter's ids list.
                manager
                        .removeHomeworkAt(((Integer) adapter.ids
                                .get(selectedPosition)).intValue());
            }

            // No list refresh happens here; the list picks up the change when onResume builds a
            // new adapter.
            manager.saveHomeworkEntry(newReminder);
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Every page adds its menu items with its own page index as the group id and ignores items
        // from other pages. Returning false passes the item on.
        if (item.getGroupId() != page)
            return false;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.edit:
                // The menu info's id serves as the position into the adapter's reminders and is
                // kept for onActivityResult.
                selectedPosition = (int) info.id;
                Intent i = new Intent(getActivity(), HomeworkInputActivity.class);
                Reminder r = (Reminder) adapter.reminders.get((int)info.id);
                i.putExtra("note", r.getNote());
                i.putExtra("classCode", r.subject);
                i.putExtra("classFullName", r.description);
                i.putExtra("time", r.minutes);
                i.putExtra("day", r.day);
                i.putExtra("month", r.month);
                i.putExtra("year", r.year);
                i.putExtra("color", r.color);
                i.putExtra("addedFromSchedule", r.addedFromSchedule);
                // Request code 40 marks an edit, and onActivityResult removes the old entry only
                // for that code.
                i.putExtra("requestCode", 40);
                startActivityForResult(i, 40);
                return true;
            case R.id.delete:
                manager.removeHomeworkAt(((Integer) adapter.ids
                        .get((int) info.id)).intValue());
                HomeworkActivity ha = (HomeworkActivity) getActivity();
                // The change is reported to the activity's pager adapter rather than to this
                // page's list adapter.
                ha.pagerAdapter.notifyDataSetChanged();
                return true;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        HomeworkActivity activity = (HomeworkActivity) getActivity();
        // The store and adapter are fetched anew on every resume, so the list reflects changes
        // made while the page was hidden.
        manager = activity.dataManager;
        adapter = new HomeworkListAdapter(getActivity(), manager, page);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        // This fragment builds the list's context menu; onCreateContextMenu adds the items.
        listView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The group id is the page index, which onContextItemSelected matches.
        menu.add(page, R.id.edit, 1, R.string.editHomework);

        menu.add(page, R.id.delete, 1, R.string.deleteHomework);
    }
}
