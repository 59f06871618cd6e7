package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Routes a failed verify request to handleVerifyError on the activity instance captured at
 * creation.
 */
final class ResetPasswordFailureCallback implements p.a_2 {
    private final ResetPasswordActivity activity;

    private ResetPasswordFailureCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public static p.a_2 create(ResetPasswordActivity activity) {
        return new ResetPasswordFailureCallback(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void a(u_2 error) {
        this.activity.handleVerifyError(error);
    }
}
