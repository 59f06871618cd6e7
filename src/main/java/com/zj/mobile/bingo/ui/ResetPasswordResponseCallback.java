package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands the response to handleSendResponse. The cast throws for anything but a
 * ResetPasswordResponse or null.
 */
final class ResetPasswordResponseCallback implements p.b_2 {
    private final ResetPasswordActivity activity;

    private ResetPasswordResponseCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public static p.b_2 create(ResetPasswordActivity activity) {
        return new ResetPasswordResponseCallback(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object obj) {
        this.activity.handleSendResponse((ResetPasswordResponse) obj);
    }
}
