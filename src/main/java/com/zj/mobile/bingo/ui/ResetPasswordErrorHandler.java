package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless, so one shared instance serves every request and holds no activity reference.
 */
final class ResetPasswordErrorHandler implements p.a_2 {
    private static final ResetPasswordErrorHandler instance = new ResetPasswordErrorHandler();

    private ResetPasswordErrorHandler() {
    }

    public static p.a_2 getInstance() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void a(u_2 error) {
        ResetPasswordActivity.showNetworkError(error);
    }
}
