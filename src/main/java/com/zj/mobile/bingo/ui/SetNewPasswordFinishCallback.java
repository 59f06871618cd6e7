/*
 * Typed Action1 that calls the activity's validateAndSubmit with two strings captured at creation
 * and the emitted value.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class SetNewPasswordFinishCallback implements Action1<Object> {
    private final SetNewPasswordActivity activity;
    private final String first;
    private final String second;

    private SetNewPasswordFinishCallback(SetNewPasswordActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static Action1<Object> create(SetNewPasswordActivity activity, String first, String second) {
        return new SetNewPasswordFinishCallback(activity, first, second);
    }

    @Override
    public void call(Object obj) {
        // The declared type is Object, but the cast to Void lets only null through; any other
        // emission throws ClassCastException.
        this.activity.validateAndSubmit(this.first, this.second, (Void) obj);
    }
}
