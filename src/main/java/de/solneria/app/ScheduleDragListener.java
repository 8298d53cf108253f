/*
 * Wires schedule item views to a DragController bound to the given drag layer, scroll view and
 * indicator container. A long press in touch mode starts a drag, a touch-down schedules a delayed
 * dim through PressHighlightTask, and release or cancel restores the light theme. The first click
 * shows a long-press hint once, remembered in default preferences.
 */
package de.solneria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

public final class ScheduleDragListener implements View.OnClickListener,
	View.OnLongClickListener, View.OnTouchListener {

	private boolean enabled = true;
	boolean pressed = false;
	private Context context;
	private DragController dragHelper;
	private DragLayer dragLayer;

	public ScheduleDragListener(Context ctx, DragLayer layer, ScrollView sv,
			ScheduleView schedule, RelativeLayout indicatorContainer) {
		this.context = ctx;
		this.dragHelper = new DragController(ctx, schedule);
		this.dragHelper.scrollView = sv;
		this.dragHelper.setIndicatorContainer(indicatorContainer);
		this.dragLayer = layer;

		this.dragLayer.setDragController(this.dragHelper);
		// The layer both hosts the controller and receives its drops.
		this.dragHelper.addDropTarget(this.dragLayer);
	}

	public final void onClick(View v) {
		if (this.enabled) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this.context);
			if (prefs.getBoolean("edit_schedule_show_long_press_hint", true)) {
				Toast.makeText(this.context,
						this.context.getString(R.string.long_press_hint),
						Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("edit_schedule_show_long_press_hint", false);
				ed.commit();
			}
		}
	}

	public final boolean onLongClick(View v) {
		if ((this.enabled) && (v.isInTouchMode())) {
			this.dragHelper.startDrag(v, this.dragLayer, v, 0);
			// Returning true consumes the long press so no click follows it.
			return true;
		}
		return false;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// The dim is delayed 100 ms. A release or cancel that clears pressed before then stops it
		// from being applied.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.pressed = true;
			// The Handler posts to the looper of the thread delivering the touch.
			new Handler().postDelayed(new PressHighlightTask(this, v), 100L);
		} else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			this.pressed = false;
			((ClassItemView) v).applyLightTheme();
			v.invalidate();
		}
		// Returning false lets the view go on to its own click and long-click handling.
		return false;
	}
}
