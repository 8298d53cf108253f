package de.solneria.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One schedule entry: times, subject, teacher and room over a background tinted with the course
 * colour.
 */
public final class ClassItemView extends LinearLayout {
	private Paint borderPaint;
	private TextView startView;
	private TextView endView;
	private TextView nameView;
	private TextView teacherView;
	private TextView roomView;
	private boolean darkBackground;
	public Course item;

	/**
	 * ClassItemView constructor, creating a new schedule view item ready to be
	 * displayed in the schedule frame.
	 */
	public ClassItemView(Activity c, int layoutId) {
		super(c);

		// prepare inflation
		LayoutInflater mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(layoutId, this);

		// find some references in our layout
		this.startView = (TextView) this
				.findViewById(R.id.schedule_start_time);
		this.endView = (TextView) this.findViewById(R.id.schedule_end_time);
		this.nameView = (TextView) this.findViewById(R.id.schedule_subject);
		this.teacherView = (TextView) this
				.findViewById(R.id.schedule_teacher_name);
		this.roomView = (TextView) this.findViewById(R.id.schedule_location);
		this.findViewById(R.id.schedule_clock);

		// get ready to draw our border
		this.borderPaint = new Paint();
		this.borderPaint.setColor(Color.BLACK);
		this.borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The 2 dp border width is converted to pixels for this screen.
		this.borderPaint.setStrokeWidth(ScheduleView.dpToPx(2.0f, c));
	}

	/**
	 * bind must run before applyDimTheme or applyLightTheme, which read item and darkBackground.
	 */
	public final void bind(Course item, boolean lightMode, boolean dimSubjects,
			boolean isDropDownItem) {
		this.item = item;

		// set it to our default background. We need to change the color here.
		this.setBackgroundResource(R.drawable.schedule_item);

		// check for contrast and adjust text color if necessary
		int brightness = Color.red(item.color) * 300
				+ Color.green(item.color) * 580 + Color.blue(item.color) * 110;

		// scale it back to the range of a color channel
		brightness = brightness / 1000;
		// use white text on colors not brighter than 140/255
		if (brightness <= 140) {
			this.startView.setTextColor(Color.WHITE);
			this.endView.setTextColor(Color.WHITE);
			if (this.nameView != null) {
				this.nameView.setTextColor(Color.WHITE);
			}
			if (this.teacherView != null) {
				this.teacherView.setTextColor(Color.WHITE);
			}
			this.roomView.setTextColor(Color.WHITE);

			// Remembered so that the theme methods only retint text on dark backgrounds.
			this.darkBackground = true;
		} else {
			this.darkBackground = false;
		}

		// apply background color
        GradientDrawable itemDrawable = (GradientDrawable) this.getBackground().mutate();
		itemDrawable.setColor(item.color);

		if (lightMode) {
			// no time frames to be displayed, display exact times
			this.startView.setText(TimeUtils.formatTime(item.minValue));
			this.endView.setText(TimeUtils.formatTime(item.maxValue));
		} else {
			if (!isDropDownItem) {
				// hide start time if applicable
				int i;
				// Compares only the first six start times. Afterwards, i == 7 means no match was
				// found.
				for (i = 1; i <= 6; i++) {
					if (TimeUtils.startTimes[i - 1] == item.minValue) {
						this.startView.setVisibility(GONE);
						break;
					}
				}
				// none found
				if (i == 7) {
					this.startView.setText(TimeUtils
							.formatTime(item.minValue));
					this.startView.setVisibility(VISIBLE);
				}

				// hide end time if applicable
				for (i = 1; i <= 6; i++) {
					if (TimeUtils.endTimes[i - 1] == item.maxValue) {
						this.endView.setVisibility(GONE);
						break;
					}
				}
				// none found
				if (i == 7) {
					this.endView.setText(TimeUtils.formatTime(item.maxValue));
					this.endView.setVisibility(VISIBLE);
				}
			} else {
				// hide start/end times
				this.startView.setVisibility(GONE);
				this.endView.setVisibility(GONE);
			}
		}

		if (this.nameView != null) {
			this.nameView.setText(item.title);
		}

		if (this.teacherView != null) {
			this.teacherView.setText(item.teacher);
		}

		// The room is hidden for drop-down items, for empty or null rooms, or when
		// ScheduleView.showRoom is off.
		if (isDropDownItem || (item.room == null || item.room.length() == 0)
				|| !ScheduleView.showRoom) {
			this.roomView.setVisibility(GONE);
		} else {
			this.roomView.setText(item.room);
			this.roomView.setVisibility(VISIBLE);
		}
	}

    /**
     * The background must still be the GradientDrawable set in bind.
     */
    private void tintBackground(int color) {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        drawable.setColor(color);
    }

	/**
	 * Apply the dimmed theme to the item by applying a darker shadow to the
	 * background color.
	 */
	public final void applyDimTheme() {
        // convert to HSV to modify brightness
        float[] hsvcolor = new float[3];
        Color.colorToHSV(this.item.color, hsvcolor);

        // set it to 40% of the current brightness value
        hsvcolor[2] = hsvcolor[2] * 0.4f;

        tintBackground(Color.HSVToColor(hsvcolor));

		// Light-background items keep their text colour when dimmed.
		if (this.darkBackground) {
			// set to gray
			if (this.teacherView != null) {
				this.teacherView.setTextColor(0xFF969696);
			}

			if (this.nameView != null) {
				this.nameView.setTextColor(0xFF969696);
			}

			if (this.roomView != null) {
				this.roomView.setTextColor(0xFF969696);
			}

			if (this.startView != null) {
				this.startView.setTextColor(0xFF969696);
			}

			if (this.endView != null) {
				this.endView.setTextColor(0xFF969696);
			}
		}
	}

	/**
	 * Apply the light theme to the schedule item.
	 */
	public final void applyLightTheme() {
		// restore lighter, original color
		tintBackground(this.item.color);

		// attempt to set the texts to white if they are not already
		if (this.darkBackground) {
			if (this.teacherView != null) {
				this.teacherView.setTextColor(Color.WHITE);
			}

			if (this.nameView != null) {
				this.nameView.setTextColor(Color.WHITE);
			}

			if (this.roomView != null) {
				this.roomView.setTextColor(Color.WHITE);
			}

			if (this.startView != null) {
				this.startView.setTextColor(Color.WHITE);
			}

			if (this.endView != null) {
				this.endView.setTextColor(Color.WHITE);
			}
		}
	}
}
