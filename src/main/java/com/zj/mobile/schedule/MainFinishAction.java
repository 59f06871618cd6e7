/*
 * RxJava action that forwards each back-button click to ScheduleEventMainActivity.onBackClicked,
 * which finishes that activity.
 */
package com.zj.mobile.schedule;

import rx.functions.Action1;

final class MainFinishAction implements Action1<Void> {
	private final ScheduleEventMainActivity activity;

	private MainFinishAction(ScheduleEventMainActivity activity) {
		this.activity = activity;
	}

	public static Action1<Void> create(ScheduleEventMainActivity activity) {
		return new MainFinishAction(activity);
	}

	@Override
	public void call(Void aVoid) {
		activity.onBackClicked(aVoid);
	}
}
