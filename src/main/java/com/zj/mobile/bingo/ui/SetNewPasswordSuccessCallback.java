package com.zj.mobile.bingo.ui;


import rx.b.b_2;

final class SetNewPasswordSuccessCallback implements b_2 {
    private final SetNewPasswordActivity activity;

    private SetNewPasswordSuccessCallback(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    public static b_2 create(SetNewPasswordActivity activity) {
        return new SetNewPasswordSuccessCallback(activity);
    }

    @Override
    public void call(Object obj) {
        // The Void cast succeeds only for a null item, so onBackClick always receives null.
        this.activity.onBackClick((Void) obj);
    }
}
