/*
 * Calendar listener that passes each month change to its ScheduleEventMainActivity, which rewrites
 * the title to the newly shown year and month. Unlike the date listener, it keeps an activity
 * reference, so one instance is created per activity.
 */
package com.zj.mobile.schedule;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

final class MonthChangedListener implements OnMonthChangedListener {
	private final ScheduleEventMainActivity activity;

	private MonthChangedListener(ScheduleEventMainActivity activity) {
		this.activity = activity;
	}

	public static OnMonthChangedListener create(ScheduleEventMainActivity activity) {
		return new MonthChangedListener(activity);
	}

	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
		activity.onMonthChanged(widget, date);
	}
}
