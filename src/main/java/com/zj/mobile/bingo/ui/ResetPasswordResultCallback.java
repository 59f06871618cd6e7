/*
 * Volley success listener that calls the activity's handleVerifyResponse with three strings fixed
 * at creation and the ResetPasswordResponse it receives.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;


final class ResetPasswordResultCallback implements Response.Listener {
    private final ResetPasswordActivity activity;
    private final String first;
    private final String second;
    /**
     * The three strings are stored as given and passed on in the same order; nothing here checks
     * them for null.
     */
    private final String third;

    private ResetPasswordResultCallback(ResetPasswordActivity activity, String first, String second, String third) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static Response.Listener create(ResetPasswordActivity activity, String first, String second, String third) {
        return new ResetPasswordResultCallback(activity, first, second, third);
    }

    @Override
    public void onResponse(Object obj) {
        // A non-null response that is not a ResetPasswordResponse makes the cast throw.
        this.activity.handleVerifyResponse(this.first, this.second, this.third, (ResetPasswordResponse) obj);
    }
}
