/*
 * RxJava Action1 that, on each emission, calls the activity's onSendCodeClick with two strings
 * bound at creation and the emitted value.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class ResetPasswordCompleteCallback implements Action1 {
    private final ResetPasswordActivity activity;
    private final String first;
    private final String second;

    private ResetPasswordCompleteCallback(ResetPasswordActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static Action1 create(ResetPasswordActivity activity, String first, String second) {
        return new ResetPasswordCompleteCallback(activity, first, second);
    }

    @Override
    public void call(Object obj) {
        // The emitted object is cast to Void, so only null passes; any other value throws
        // ClassCastException.
        this.activity.onSendCodeClick(this.first, this.second, (Void) obj);
    }
}
