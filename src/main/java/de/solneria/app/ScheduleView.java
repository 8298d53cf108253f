/*
 * Builds the week grid from the stored classes and schedule and places every block with a single
 * geometry. boundsOf turns a day slot and minute range into pixels, and slotAt and minuteAt invert
 * it for touches and drops. reload must run first, since it fills the layout fields and time range
 * that every other method relies on. In edit mode a drag lifts a lesson out of the week, placeAt
 * tests the drop spot, and addDroppedItem puts the lesson back or adds a copy of a palette class.
 * Edits stay in memory until saveChanges.
 */
package de.solneria.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Controller for the week grid: Monday to Friday columns, one row per standard period and one
 * block per lesson. Used to view the schedule, to edit it by drag and drop, and to select lessons
 * for excuse reminders. Most data handling is taken care of in ScheduleStore.
 */
public final class ScheduleView extends ScheduleStore {

	/** dp per minute of lesson time */
	public static float stretchFactor = 1.2f;
	/**
	 * Set from preferences on each reload: true when edit_room_setting is 0, its default. It is
	 * static, so every instance shares it.
	 */
	public static boolean showRoom = true;

	Activity activity;
	View backgroundView;
	View placeholderView;
	RelativeLayout gridLayout;
	/**
	 * Set by the touch listeners on down and cleared by release or movement; their delayed
	 * runnables check it before acting.
	 */
	boolean pressed;
	/**
	 * getEntryAtTouch reads touchX and touchY as grid coordinates.
	 */
	int touchX;
	int touchY;
	int columnWidth;
	int columnSpacing;
	int marginLeft;
	int headerHeight;
	int bottomBarHeight;
	TimeRange timeRange;

	/**
	 * Fixed at construction; these decide which listeners reload and addLessonView attach.
	 */
	private boolean selectMode;
	private boolean editMode;
	/**
	 * Set by every edit; saveChanges writes the schedule only while it is true, then clears it.
	 */
	private boolean changed;
	// Lesson taken out of the week by the running drag; dropped onto the trash it stays out.
	private Course liftedEntry;
	private DragLayer dragLayer;
	private ScrollView scrollView;
	private View trashView;
	private ScheduleDragListener dragListener;

	/** First minute shown by the grid. */
	static final class TimeRange {
		private final int start;

		TimeRange(int start) {
			this.start = start;
		}

		int getStart() {
			return start;
		}
	}

	/**
	 * The store gets the activity's base context, while views and resources go through the
	 * activity itself.
	 */
	public ScheduleView(Activity context, boolean selectMode, boolean editMode) {
		super(context.getBaseContext());
		this.activity = context;
		this.selectMode = selectMode;
		this.editMode = editMode;
	}

	/**
	 * Rounds to the nearest pixel: 20 dp at density 1.5 gives 30 px, and 2 dp at 0.75 gives 1.5,
	 * rounded to 2.
	 */
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Each call inflates a fresh content view and re-reads classes and schedule, so views from an
	 * earlier reload are replaced, not updated.
	 */
	public final void reload(int layout) throws InputFormatException {
		loadClasses();
		loadSchedule();
		showRoom = PreferenceManager.getDefaultSharedPreferences(context).getInt("edit_room_setting", 0) == 0;

		activity.setContentView(layout);
		gridLayout = (RelativeLayout) activity.findViewById(R.id.schedule_grid);
		scrollView = (ScrollView) activity.findViewById(R.id.schedule_scroll);
		backgroundView = gridLayout;

		// The grid starts at the first period or at an earlier lesson.
		int start = TimeUtils.startTimes[0];
		ArrayList lessons = schedule.getAllLessons();
		for (int i = 0; i < lessons.size(); i++) {
			start = Math.min(start, ((Course) lessons.get(i)).minValue);
		}
		// Example: with the first period at 480 and a lesson at 450, the grid starts at 450, and
		// that lesson's block sits directly under the header.
		timeRange = new TimeRange(start);

		marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.schedule_margin_left);
		columnSpacing = dpToPx(2.0f, activity);
		headerHeight = dpToPx(20.0f, activity);
		// Five equal columns share the width left after the margin and six spacings, one before
		// each column and one after the last. For 1080 px, margin 100 and spacing 4 this gives
		// (1080-100-24)/5 = 191 px.
		columnWidth = (activity.getResources().getDisplayMetrics().widthPixels - marginLeft - 6 * columnSpacing) / 5;

		// One background row per standard period, placed with the same boundsOf math as blocks so
		// rows and blocks line up. Slot 1 is passed because the row spans the full width anyway.
		for (int period = 1; period <= TimeUtils.startTimes.length; period++) {
			LessonRowView row = new LessonRowView(activity, R.layout.schedule_lesson_row);
			row.setLesson(period);
			Rect bounds = boundsOf(1, TimeUtils.startTimes[period - 1], TimeUtils.endTimes[period - 1]);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, bounds.height());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.topMargin = bounds.top;
			gridLayout.addView(row, params);
		}
		String[] dayNames = new DateFormatSymbols().getShortWeekdays();
		for (int slot = 1; slot <= 5; slot++) {
			TextView header = new TextView(activity);
			// slotToDayOfWeek gives Calendar day constants, which index getShortWeekdays directly.
			header.setText(dayNames[Course.slotToDayOfWeek(slot)]);
			header.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, headerHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.leftMargin = marginLeft + (slot - 1) * columnWidth + slot * columnSpacing;
			gridLayout.addView(header, params);
		}

		// The drag listener is created here, before any block is added below, so newItemView can
		// attach it to every block.
		if (editMode) {
			dragLayer = (DragLayer) activity.findViewById(R.id.schedule_drag_layer);
			trashView = activity.findViewById(R.id.schedule_trash);
			// Taken from the layout params, not the measured height.
			bottomBarHeight = trashView.getLayoutParams().height;
			dragListener = new ScheduleDragListener(activity, dragLayer, scrollView, this, gridLayout);

			View newClassButton = activity.findViewById(R.id.schedule_new_class);
			newClassButton.setTag(R.id.tag_class_button_pressed, Boolean.FALSE);
			newClassButton.setOnClickListener(new ClassButtonClickListener(this));
			newClassButton.setOnTouchListener(new ClassButtonTouchListener(this));

			LinearLayout palette = (LinearLayout) activity.findViewById(R.id.schedule_palette);
			// Palette entries are bound as boxes, so a drop adds a copy to the week instead of
			// moving them.
			for (int i = 0; i < classList.size(); i++) {
				ClassItemView box = newItemView((Course) classList.get(i), true);
				box.bind((Course) classList.get(i), false, false, true);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.leftMargin = columnSpacing;
				palette.addView(box, params);
			}
		}

		for (int i = 0; i < lessons.size(); i++) {
			addLessonView((Course) lessons.get(i));
		}

		// Only plain viewing gets the grid-wide touch, click and long-click listeners and the
		// context menu; edit and select modes work on single blocks.
		if (!editMode && !selectMode) {
			gridLayout.setOnTouchListener(new ScheduleTouchListener(this));
			gridLayout.setOnClickListener(new ScheduleClickHintListener(this));
			gridLayout.setOnLongClickListener(new ScheduleLongClickListener(this));
			activity.registerForContextMenu(backgroundView);
		}
	}

	public final void reset() {
		resetSchedule();
	}

	public final void saveChanges() {
		if (changed) {
			saveSchedule();
			changed = false;
		}
	}

	/** Saves a reminder for the next occurrence of every selected lesson. */
	public final void createReminders() {
		// Scans all grid children; only blocks whose isTouched tag is true count, and newItemView
		// starts every block at false.
		for (int i = 0; i < gridLayout.getChildCount(); i++) {
			View view = gridLayout.getChildAt(i);
			if (view instanceof ClassItemView && (Boolean) view.getTag(R.id.isTouched)) {
				Course lesson = ((ClassItemView) view).item;
				// The lesson's weekday this week, or next week once it has begun.
				Calendar date = new GregorianCalendar();
				// Example: a lesson on DAY_OF_WEEK 2 checked on day 4 gives -2, then 5 days ahead.
				// On the same day, a lesson starting at 480 checked at 9:00 (540) has begun, so it
				// moves a week on.
				int days = Course.slotToDayOfWeek(lesson.slot) - date.get(Calendar.DAY_OF_WEEK);
				if (days < 0 || (days == 0
						&& lesson.minValue < date.get(Calendar.HOUR_OF_DAY) * 60 + date.get(Calendar.MINUTE))) {
					days += 7;
				}
				// Adding to DAY_OF_MONTH rolls over into the next month or year, so day, month and
				// year are read only after it.
				date.add(Calendar.DAY_OF_MONTH, days);

				Reminder reminder = new Reminder();
				reminder.setNote(context.getString(R.string.excuse_reminder_note));
				reminder.subject = lesson.key;
				reminder.description = lesson.title;
				reminder.color = lesson.color;
				reminder.minutes = lesson.minValue;
				reminder.day = date.get(Calendar.DAY_OF_MONTH);
				reminder.month = date.get(Calendar.MONTH);
				reminder.year = date.get(Calendar.YEAR);
				reminder.addedFromSchedule = true;
				saveReminder(reminder);
			}
		}
	}

	/** Removes the lesson taken out by the last drag and remembers the given one instead. */
	public final void resetEntry(Course entry) {
		if (liftedEntry != null) {
			removeFromWeek(liftedEntry);
			saveSchedule();
		}
		liftedEntry = entry;
	}

	/**
	 * Unlike a drop, this saves at once instead of only setting changed.
	 */
	public final void addEntry(Course entry) {
		schedule.add(entry);
		addLessonView(entry);
		saveSchedule();
	}

	/** Moves the block to the lesson's new times. */
	public final void positionItem(ClassItemView view, Course entry) {
		view.setLayoutParams(paramsFor(entry));
		update(view, entry);
	}

	/**
	 * Marks the schedule changed but does not save it.
	 */
	public final void update(ClassItemView view, Course entry) {
		view.bind(entry, false, false, false);
		changed = true;
	}

	/**
	 * Returns null when no lesson of that day covers the touched minute.
	 */
	public final Course getEntryAtTouch() {
		return lessonAt(slotAt(touchX), minuteAt(touchY));
	}

	/** Saves the grid as the share image of the current orientation when the schedule changed. */
	public final void saveScreenshot() {
		// Each orientation has its own image and flag, since widths differ. The flag defaults to
		// true, so the first call always renders.
		String orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!prefs.getBoolean("needs_refresh_" + orientation, true)) {
			return;
		}
		// The grid must be laid out, since a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(gridLayout.getWidth(), gridLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// JPEG has no alpha, so the transparent parts get a white background.
		canvas.drawColor(Color.WHITE);
		gridLayout.draw(canvas);
		try {
			FileOutputStream out = context.openFileOutput("schedule_background_" + orientation + ".jpeg",
					Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The flag is cleared only after a successful write, so a failed write is tried again
			// on the next call.
			prefs.edit().putBoolean("needs_refresh_" + orientation, false).commit();
		} catch (IOException e) {
			// The share then sends the image saved before, if any.
		}
		// Frees the pixel memory at once; the bitmap must not be used afterwards.
		bitmap.recycle();
	}

	/** Takes the dragged lesson out of the week; addDroppedItem puts it back. */
	public final void liftEntry(Course entry) {
		// The block view stays in the grid; addDroppedItem finds it again by object identity.
		removeFromWeek(entry);
		liftedEntry = entry;
		changed = true;
	}

	/**
	 * Places a copy of the class (box) or the dragged lesson at the slot under x/y, which are
	 * relative to the drag layer. A lesson that fits nowhere goes back to where it was.
	 */
	public final void addDroppedItem(int x, int y, Course entry, boolean isBox, boolean animate, int fromX, int fromY) {
		// A box with no free spot is ignored. A lesson with no spot falls through and is put back
		// with its old slot and times.
		Course target = placeAt(x, y, entry, isBox);
		if (target == null && isBox) {
			return;
		}
		ClassItemView view = null;
		if (isBox) {
			// A box gets the new Course from placeAt, so the palette's class object itself is
			// never added to the week.
			entry = target;
			view = addLessonView(entry);
		} else {
			// Only slot and times are copied onto the dragged object, which keeps its identity for
			// the view search below.
			if (target != null) {
				entry.slot = target.slot;
				entry.minValue = target.minValue;
				entry.maxValue = target.maxValue;
			}
			// Matches the view by identity with the lifted Course; the view must still be in the
			// grid, or view stays null.
			for (int i = 0; i < gridLayout.getChildCount(); i++) {
				View child = gridLayout.getChildAt(i);
				if (child instanceof ClassItemView && ((ClassItemView) child).item == entry) {
					view = (ClassItemView) child;
				}
			}
			view.setLayoutParams(paramsFor(entry));
			view.bind(entry, false, false, false);
			view.setVisibility(View.VISIBLE);
		}
		// Both cases put the entry back into the week and clear liftedEntry, so a later resetEntry
		// leaves it alone.
		schedule.add(entry);
		liftedEntry = null;
		changed = true;

		if (animate) {
			int[] location = new int[2];
			gridLayout.getLocationOnScreen(location);
			Rect bounds = boundsOf(entry);
			// The animation starts at the offset from the release point to the block's final
			// top-left and slides to 0. Released at screen (300,900) with the grid at (0,200) and
			// the block at (150,500), it starts at (150,200).
			TranslateAnimation animation = new TranslateAnimation(fromX - location[0] - bounds.left, 0,
					fromY - location[1] - bounds.top, 0);
			animation.setDuration(150);
			view.startAnimation(animation);
		}
	}

	/** Slot rectangle in grid coordinates for a drop at x/y of the drag layer, or null. */
	public final Rect getItemBounds(int x, int y, Course entry, boolean isBox) {
		// Runs the same placement test as a drop without changing anything, so the spot shown
		// during a drag is where addDroppedItem will place the lesson.
		Course target = placeAt(x, y, entry, isBox);
		return target == null ? null : boundsOf(target);
	}

	/**
	 * The trash colors here and below differ only in their alpha byte: the lower one while
	 * visible, the full one while hovered.
	 */
	public final void showTrash() {
		trashView.setBackgroundColor(0x80FF0000);
		trashView.setVisibility(View.VISIBLE);
	}

	public final void hideTrash() {
		trashView.setVisibility(View.GONE);
	}

	public final void highlightTrash() {
		trashView.setBackgroundColor(0xFFFF0000);
	}

	public final void clearTrashHighlight() {
		trashView.setBackgroundColor(0x80FF0000);
	}

	private Rect boundsOf(Course entry) {
		return boundsOf(entry.slot, entry.minValue, entry.maxValue);
	}

	/** Block position of a lesson, as ScheduleHighlightRunnable computes it. */
	private Rect boundsOf(int slot, int minValue, int maxValue) {
		// Example: with start 480 at density 2, a lesson from 495 to 540 gets top 15*1.2*2 = 36 px
		// plus the header and height 45*1.2*2 = 108 px. Slot s begins after s spacings and s-1
		// columns.
		int top = dpToPx(stretchFactor * (minValue - timeRange.getStart()), activity) + headerHeight;
		int left = marginLeft + (slot - 1) * columnWidth + slot * columnSpacing;
		return new Rect(left, top, left + columnWidth, top + dpToPx((maxValue - minValue) * stretchFactor, activity));
	}

	private RelativeLayout.LayoutParams paramsFor(Course entry) {
		Rect bounds = boundsOf(entry);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.leftMargin = bounds.left;
		params.topMargin = bounds.top;
		return params;
	}

	/** Day 1 to 5 of the column under grid x, or -1. */
	private int slotAt(int x) {
		if (x < marginLeft) {
			return -1;
		}
		// Each column owns its width plus the following spacing. With margin 100, width 191 and
		// spacing 4, x = 300 gives 200/195 + 1 = 2.
		int slot = (x - marginLeft) / (columnWidth + columnSpacing) + 1;
		return slot <= 5 ? slot : -1;
	}

	private int minuteAt(int y) {
		float density = activity.getResources().getDisplayMetrics().density;
		// Inverts the top formula of boundsOf and floors it. At density 2, y = headerHeight + 36
		// gives 36/2.4 = start + 15.
		return timeRange.getStart() + (int) Math.floor((y - headerHeight) / (density * stretchFactor));
	}

	private Course lessonAt(int slot, int minute) {
		ArrayList<Course> day = schedule.getLessonsOfDay(slot);
		if (day != null) {
			for (Course lesson : day) {
				// Start is inclusive and end exclusive, so a boundary minute belongs to the later
				// lesson.
				if (lesson.minValue <= minute && minute < lesson.maxValue) {
					return lesson;
				}
			}
		}
		return null;
	}

	/**
	 * The lesson as it would be placed at x/y of the drag layer: in the period under the point,
	 * with the period's times (box) or its own length (lesson); null outside the visible grid or
	 * where it would overlap another lesson of that day.
	 */
	private Course placeAt(int x, int y, Course entry, boolean isBox) {
		int[] layer = new int[2];
		int[] scroll = new int[2];
		int[] grid = new int[2];
		dragLayer.getLocationOnScreen(layer);
		scrollView.getLocationOnScreen(scroll);
		gridLayout.getLocationOnScreen(grid);
		// The point goes from drag-layer to screen coordinates, then to scroll-view and grid
		// coordinates. The scroll-view y tests visibility, while the grid coordinates include the
		// scroll offset and give slot and minute.
		int scrollY = y + layer[1] - scroll[1];
		int slot = slotAt(x + layer[0] - grid[0]);
		int minute = minuteAt(y + layer[1] - grid[1]);
		int period = -1;
		// Keeps the last period that starts at or before the minute, so a drop anywhere in a
		// period or in the gap after it snaps to that period's start.
		for (int i = 0; i < TimeUtils.startTimes.length; i++) {
			if (TimeUtils.startTimes[i] <= minute) {
				period = i;
			}
		}
		// Rejected when off the visible scroll area, outside the five columns, before the first
		// period, or at or after the last period's end.
		if (scrollY < 0 || scrollY >= scrollView.getHeight() || slot < 0 || period < 0
				|| minute >= TimeUtils.endTimes[TimeUtils.endTimes.length - 1]) {
			return null;
		}
		int start = TimeUtils.startTimes[period];
		// A box takes the period's full standard length, while a lesson keeps its own length: 90
		// minutes dropped into a period at 480 run from 480 to 570.
		int end = isBox ? TimeUtils.endTimes[period] : start + entry.maxValue - entry.minValue;
		ArrayList<Course> day = schedule.getLessonsOfDay(slot);
		if (day != null) {
			for (Course lesson : day) {
				// Half-open overlap test: a lesson ending at 570 and one starting at 570 may sit
				// together. A lifted lesson is not in the week, so it never blocks its own spot.
				if (lesson.minValue < end && start < lesson.maxValue) {
					return null;
				}
			}
		}
		// Always a new Course; the caller decides whether to add it or copy its slot and times.
		return new Course(entry.title, entry.key, entry.room, entry.teacher, start, end, slot, entry.color);
	}

	/** Rebuilds the week without the given lesson object. */
	private void removeFromWeek(Course entry) {
		// Compares by identity, so an equal but separate Course stays, and the old WeekSchedule
		// object is replaced, not edited.
		ArrayList lessons = schedule.getAllLessons();
		schedule = new WeekSchedule();
		for (int i = 0; i < lessons.size(); i++) {
			if (lessons.get(i) != entry) {
				schedule.add((Course) lessons.get(i));
			}
		}
	}

	/** Block with the tags that the touch and drag listeners read. */
	private ClassItemView newItemView(Course entry, boolean isBox) {
		ClassItemView view = new ClassItemView(activity, R.layout.schedule_class_item);
		// isBox is stored as a tag so the shared drag listener can tell palette boxes from
		// lessons.
		view.setTag(R.id.task_box, isBox);
		view.setTag(R.id.entry_data, entry);
		view.setTag(R.id.tag_is_drag_source, Boolean.FALSE);
		view.setTag(R.id.isTouched, Boolean.FALSE);
		// bind gives every block a GradientDrawable background.
		view.setTag(R.id.isDragged, Boolean.TRUE);
		if (editMode) {
			view.setOnTouchListener(dragListener);
			view.setOnLongClickListener(dragListener);
			view.setOnClickListener(dragListener);
		}
		return view;
	}

	private ClassItemView addLessonView(Course entry) {
		ClassItemView view = newItemView(entry, false);
		view.bind(entry, false, false, false);
		// For lessons the activity replaces the drag listener's click handler, while touch and
		// long click stay with the drag listener; the activity must implement
		// View.OnClickListener, or the cast fails.
		if (editMode) {
			view.setOnClickListener((View.OnClickListener) activity);
			activity.registerForContextMenu(view);
		} else if (selectMode) {
			view.setOnTouchListener(new ScheduleCellToggleListener(this));
		}
		gridLayout.addView(view, paramsFor(entry));
		return view;
	}
}
