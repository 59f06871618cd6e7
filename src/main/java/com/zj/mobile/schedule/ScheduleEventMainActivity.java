/*
 * Shows a month calendar for schedule events, with the year and month as the screen title.
 * initLogic relies on views bound in initViews. It swaps the text button for an add icon,
 * throttles back and add clicks, and sets up the calendar with single selection, today selected,
 * listeners and weekend decorators. Month changes come back through onMonthChanged to refresh the
 * title, and adding an event starts ScheduleEventActivity for a result.
 */
package com.zj.mobile.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.chat.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class ScheduleEventMainActivity extends BaseActivity {
	@BindView(R.id.iv_back)
	ImageView iv_back;

	@BindView(R.id.tv_title)
	TextView tv_title;

	@BindView(R.id.tv_right)
	TextView tv_right;

	@BindView(R.id.iv_right)
	ImageView iv_right;

	@BindView(R.id.calendarView)
	MaterialCalendarView calendarView;

	@BindView(R.id.no_scheduleevent)
	TextView no_scheduleevent;

	@BindView(R.id.scheduleevent_list)
	ListView scheduleevent_list;


	@Override
	public void initViews() {
		setContentView(R.layout.activity_schedulemain);
		ButterKnife.bind(this);
	}

	@Override
	public void initLogic() {
		// Each click stream passes at most one click per two seconds, and RxView needs its
		// subscription made on the main thread.
		RxView.clicks(iv_back)
				.throttleFirst(2L, TimeUnit.SECONDS)
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(MainFinishAction.create(this));

		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.add_froup_chat_icon);
		RxView.clicks(iv_right)
				.throttleFirst(2L, TimeUnit.SECONDS)
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(AddEventAction.create(this));

		calendarView.setTopbarVisible(false);
		// The title is set here once because the month listener fires only on later month changes.
		tv_title.setText(formatMonthTitle(calendarView.getCurrentDate().getDate()));
		calendarView.setSelectionMode(calendarView.SELECTION_MODE_SINGLE);
		calendarView.setSelectedDate(new Date());
		calendarView.setOnDateChangedListener(DateSelectedListener.getInstance());
		calendarView.setOnMonthChangedListener(MonthChangedListener.create(this));
		calendarView.addDecorators(new ScheduleEventMainActivity.SaturdayDecorator(),new ScheduleEventMainActivity.SundayDecorator());
	}


	void openAddEvent(Void aVoid) {
		// The request code lets a result handler tell this launch apart. With no ScheduleEvent
		// extra, the started screen treats this as a new event.
		startActivityForResult(new Intent(this, ScheduleEventActivity.class), 0x1235);
	}

	 final void onBackClicked(Void aVoid) {
		finish();
	}

	static void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
	}

	final void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
		tv_title.setText(formatMonthTitle(date.getDate()));
	}

	/**
	 * Reuses one Calendar per decorator: shouldDecorate copies each day into it and checks the
	 * weekday instead of creating a Calendar for every day.
	 */
	private class SaturdayDecorator implements DayViewDecorator {

		private final Calendar calendar = Calendar.getInstance();
		private final int color = Color.rgb(583, 407, 512);
		private final Drawable drawable = new ColorDrawable(color);

		public SaturdayDecorator() {
		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			day.copyTo(calendar);
			return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
		}

		@Override
		public void decorate(DayViewFacade view) {
			view.setBackgroundDrawable(drawable);
		}
	}

	private class SundayDecorator implements DayViewDecorator {

		private final Calendar calendar = Calendar.getInstance();
		private final int color = Color.rgb(0xdb,0x53,0x5a); //粉色
		private final Drawable drawable = new ColorDrawable(color);

		public SundayDecorator() {
		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			day.copyTo(calendar);
			return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		}

		@Override
		public void decorate(DayViewFacade view) {
			view.setBackgroundDrawable(drawable);
		}
	}
	/**
	 * Produces a four-digit year, 年, a two-digit month and 月. It is used both for the initial
	 * title and on each month change.
	 */
	private String formatMonthTitle(Date date) {
		return DateUtil.formatDate(date, "yyyy年MM月");
	}

}
