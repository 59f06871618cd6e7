/*
 * RxJava Action1 that calls the activity's onConfirmClick with two strings captured at creation,
 * followed by the emitted value.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class ResetPasswordFinishCallback implements Action1 {
    private final ResetPasswordActivity activity;
    private final String first;
    private final String second;

    private ResetPasswordFinishCallback(ResetPasswordActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static Action1 create(ResetPasswordActivity activity, String first, String second) {
        return new ResetPasswordFinishCallback(activity, first, second);
    }

    @Override
    public void call(Object obj) {
        // The Void cast accepts only null; a non-null emission throws ClassCastException.
        this.activity.onConfirmClick(this.first, this.second, (Void) obj);
    }
}
