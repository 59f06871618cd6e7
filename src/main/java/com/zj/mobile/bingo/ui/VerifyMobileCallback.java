/*
 * RxJava Action1 that forwards each emitted item to finishAfterClick on the captured
 * VerifyMobileActivity.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class VerifyMobileCallback implements Action1 {
    private final VerifyMobileActivity activity;

    private VerifyMobileCallback(VerifyMobileActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(VerifyMobileActivity activity) {
        return new VerifyMobileCallback(activity);
    }

    @Override
    public void call(Object obj) {
        // The cast requires the item to be null or a Void; any other object throws
        // ClassCastException.
        activity.finishAfterClick((Void) obj);
    }
}
