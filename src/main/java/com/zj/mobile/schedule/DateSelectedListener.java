/*
 * Calendar date-selection listener that forwards each event to the static
 * ScheduleEventMainActivity.onDateSelected. Because it holds no state, one shared instance created
 * at class load serves every calendar.
 */
package com.zj.mobile.schedule;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

final class DateSelectedListener implements OnDateSelectedListener {
	private static final DateSelectedListener INSTANCE = new DateSelectedListener();

	private DateSelectedListener() {
	}

	public static OnDateSelectedListener getInstance() {
		return INSTANCE;
	}

	@Override
	public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		ScheduleEventMainActivity.onDateSelected(widget, date, selected);
	}
}
