/*
 * Action1 that passes each emitted value, cast to Void, to the activity's onBackClick.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class SetNewPasswordSuccessCallback implements Action1<Object> {
    private final SetNewPasswordActivity activity;

    private SetNewPasswordSuccessCallback(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    public static Action1<Object> create(SetNewPasswordActivity activity) {
        return new SetNewPasswordSuccessCallback(activity);
    }

    @Override
    public void call(Object obj) {
        // Any non-null emission fails the Void cast and throws.
        this.activity.onBackClick((Void) obj);
    }
}
