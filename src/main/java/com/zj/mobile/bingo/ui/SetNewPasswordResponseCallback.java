/*
 * Volley success listener that calls the activity's handleResetResponse with a string fixed at
 * creation and the received response cast to ResetPasswordResponse.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.ResetPasswordResponse;


final class SetNewPasswordResponseCallback implements Response.Listener {
    private final SetNewPasswordActivity activity;
    private final String value;

    private SetNewPasswordResponseCallback(SetNewPasswordActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    public static Response.Listener create(SetNewPasswordActivity activity, String value) {
        return new SetNewPasswordResponseCallback(activity, value);
    }

    @Override
    public void onResponse(Object obj) {
        // A non-null response of another type throws at this cast.
        this.activity.handleResetResponse(this.value, (ResetPasswordResponse) obj);
    }
}
