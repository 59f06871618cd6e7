package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Routes a failed reset request to handleResetError, keeping the activity reachable while this
 * callback is retained.
 */
final class SetNewPasswordErrorCallback implements p.a_2 {
    private final SetNewPasswordActivity activity;

    private SetNewPasswordErrorCallback(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    public static p.a_2 create(SetNewPasswordActivity activity) {
        return new SetNewPasswordErrorCallback(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void a(u_2 error) {
        this.activity.handleResetError(error);
    }
}
