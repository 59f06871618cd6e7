/*
 * RxJava action that closes its ScheduleEventActivity when a click event arrives, passing the Void
 * value on to closeActivity.
 */
package com.zj.mobile.schedule;

import rx.functions.Action1;

final class ActivityFinishAction implements Action1<Void> {
	private final ScheduleEventActivity activity;

	private ActivityFinishAction(ScheduleEventActivity activity) {
		this.activity = activity;
	}

	public static Action1<Void> create(ScheduleEventActivity activity) {
		return new ActivityFinishAction(activity);
	}

	@Override
	public void call(Void aVoid) {
		activity.closeActivity(aVoid);
	}
}
