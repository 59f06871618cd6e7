/*
 * RxJava action that forwards each click to ScheduleEventMainActivity.openAddEvent, which starts
 * the event editor screen for a result.
 */
package com.zj.mobile.schedule;

import rx.functions.Action1;

final class AddEventAction implements Action1<Void> {
	private final ScheduleEventMainActivity activity;

	private AddEventAction(ScheduleEventMainActivity activity) {
		this.activity = activity;
	}

	public static Action1<Void> create(ScheduleEventMainActivity activity) {
		return new AddEventAction(activity);
	}

	@Override
	public void call(Void aVoid) {
		activity.openAddEvent(aVoid);
	}
}
