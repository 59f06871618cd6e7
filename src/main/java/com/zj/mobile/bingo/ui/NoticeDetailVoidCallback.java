/*
 * Rx Action1 that casts each emitted item to Void and passes it to the activity's onBackClick.
 */
package com.zj.mobile.bingo.ui;

import rx.functions.Action1;

final class NoticeDetailVoidCallback implements Action1 {

    private final CompanyNoticeDetailActivity activity;

    private NoticeDetailVoidCallback(CompanyNoticeDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(CompanyNoticeDetailActivity activity) {
        return new NoticeDetailVoidCallback(activity);
    }

    @Override
    public void call(Object o) {
        // A null item passes the cast; any non-null item throws ClassCastException, since Void has
        // no instances.
        activity.onBackClick((Void) o);
    }
}
