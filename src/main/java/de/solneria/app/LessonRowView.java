/*
 * Builds one row of a lesson-times table. The constructor inflates the given layout into this view
 * and looks up its views once, and setLesson fills them for a 1-based lesson number using the
 * start and end times held in TimeUtils.
 */
package de.solneria.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LessonRowView extends LinearLayout {
	private TextView numberView;
	private TextView startTimeView;
	private TextView endTimeView;
	private LinearLayout background;
	public LessonRowView(final Context context, final int layout) {
		super(context);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(layout, this);
		this.numberView = (TextView) findViewById(R.id.LessonRowNumber);
		this.startTimeView = (TextView) findViewById(R.id.LessonRowSubject);
		this.endTimeView = (TextView) findViewById(R.id.LessonRowRoom);
		this.background = (LinearLayout) findViewById(R.id.LessonRowRootLayout);
	
	}
	
	public final void setLesson(final int lesson) {
		numberView.setText(Integer.toString(lesson));
		// Lessons count from 1 while the arrays count from 0, so lesson 3 reads index 2; lesson 0,
		// or a number past the array length, throws.
		startTimeView.setText(TimeUtils.formatTime(TimeUtils.startTimes[lesson
		- 1]));
		endTimeView.setText(TimeUtils.formatTime(TimeUtils.endTimes[lesson
		- 1]));
		// Odd and even lessons alternate backgrounds: lessons 1 and 3 take the first resource and
		// lesson 2 takes the second.
		if (lesson % 2 == 1) {
			background.setBackgroundResource(2130837614);
		} else {
			background.setBackgroundResource(2130837613);

		}
	}

}
