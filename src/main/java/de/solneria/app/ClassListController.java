package de.solneria.app;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Controller class for handling the schedule as a list of classes. Most data
 * handling is taken care of in ScheduleStore.
 */
public final class ClassListController extends ScheduleStore implements
		Refreshable {
	private ListView listView;
	private CourseAdapter adapter;

	private Activity activity;

	// methods
	public ClassListController(Activity context) {
		// ScheduleStore gets the base context. The Activity is kept separately because
		// setContentView and findViewById need it.
		super(context.getBaseContext());
		this.activity = context;
	}

	@Override
	public final void saveClassList() {
		// Merging runs before saving, in this order.
		this.mergeClassesIntoSchedule();
		this.saveClasses();
	}

	public final void setLayout(int layoutId) throws InputFormatException {
		this.loadClasses();

		// Always renders layout_class_list with the freshly loaded classList.
		update(R.layout.layout_class_list, this.classList);
	}

	@Override
	public final void update(int layoutId, Object data) {
		// data is an array of classes
		this.classList = (ArrayList) data;

		// render it to the UI
		activity.setContentView(layoutId);
		// bind the list adapter
		listView = (ListView) this.activity.findViewById(R.id.class_view);
		this.adapter = new CourseAdapter(this.activity, this);
		listView.setAdapter(this.adapter);
	}
}
