/*
 * Volley success listener that casts each response to ResetPasswordResponse and passes it to the
 * activity's handleSendResponse.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;


final class ResetPasswordResponseCallback implements Response.Listener {
    private final ResetPasswordActivity activity;

    private ResetPasswordResponseCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(ResetPasswordActivity activity) {
        return new ResetPasswordResponseCallback(activity);
    }

    @Override
    public void onResponse(Object obj) {
        // Null passes through the cast; a response of any other type throws.
        this.activity.handleSendResponse((ResetPasswordResponse) obj);
    }
}
