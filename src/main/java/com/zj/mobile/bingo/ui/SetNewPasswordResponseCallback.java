package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands the reset response to the activity with the string captured at creation. A
 * non-ResetPasswordResponse, non-null object makes the cast throw.
 */
final class SetNewPasswordResponseCallback implements p.b_2 {
    private final SetNewPasswordActivity activity;
    private final String value;

    private SetNewPasswordResponseCallback(SetNewPasswordActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    public static p.b_2 create(SetNewPasswordActivity activity, String value) {
        return new SetNewPasswordResponseCallback(activity, value);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object obj) {
        this.activity.handleResetResponse(this.value, (ResetPasswordResponse) obj);
    }
}
