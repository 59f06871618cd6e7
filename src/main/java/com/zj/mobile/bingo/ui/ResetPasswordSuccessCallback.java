package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

import rx.b.b_2;

final class ResetPasswordSuccessCallback implements b_2 {
    private final ResetPasswordActivity activity;

    private ResetPasswordSuccessCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public static b_2 create(ResetPasswordActivity activity) {
        return new ResetPasswordSuccessCallback(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // Void has no instances, so this cast succeeds only when obj is null.
        this.activity.finishActivity((Void) obj);
    }
}
