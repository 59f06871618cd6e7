/*
 * RxJava Action1 that, for each emitted value, calls the activity's finishActivity with that value
 * cast to Void.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class ResetPasswordSuccessCallback implements Action1 {
    private final ResetPasswordActivity activity;

    private ResetPasswordSuccessCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ResetPasswordActivity activity) {
        return new ResetPasswordSuccessCallback(activity);
    }

    @Override
    public void call(Object obj) {
        // Only null survives the Void cast.
        this.activity.finishActivity((Void) obj);
    }
}
