/*
 * Rx Action1 that casts each emitted item to Void and forwards it to
 * CompanyNoticeActivity.onBackClicked.
 */
package com.zj.mobile.bingo.ui;

import rx.functions.Action1;

final class NoticeVoidCallback implements Action1 {

    private final CompanyNoticeActivity activity;

    private NoticeVoidCallback(CompanyNoticeActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(CompanyNoticeActivity activity) {
        return new NoticeVoidCallback(activity);
    }

    @Override
    public void call(Object o) {
        // A null item casts cleanly; any non-null item throws ClassCastException.
        activity.onBackClicked((Void) o);
    }
}
