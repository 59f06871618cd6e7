package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Passes the three strings captured at creation, in the same order, ahead of the response.
 */
final class ResetPasswordResultCallback implements p.b_2 {
    private final ResetPasswordActivity activity;
    private final String first;
    private final String second;
    private final String third;

    private ResetPasswordResultCallback(ResetPasswordActivity activity, String first, String second, String third) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static p.b_2 create(ResetPasswordActivity activity, String first, String second, String third) {
        return new ResetPasswordResultCallback(activity, first, second, third);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object obj) {
        // Swapping first, second or third changes which value each activity parameter receives.
        // All three are Strings, so the compiler would not catch it.
        this.activity.handleVerifyResponse(this.first, this.second, this.third, (ResetPasswordResponse) obj);
    }
}
