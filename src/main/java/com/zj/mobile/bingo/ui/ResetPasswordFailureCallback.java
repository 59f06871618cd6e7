/*
 * Volley error listener bound to one activity; each VolleyError goes unchanged to that activity's
 * handleVerifyError.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;


final class ResetPasswordFailureCallback implements Response.ErrorListener {
    private final ResetPasswordActivity activity;

    private ResetPasswordFailureCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Every call makes a new listener holding the given activity.
     */
    public static Response.ErrorListener create(ResetPasswordActivity activity) {
        return new ResetPasswordFailureCallback(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.handleVerifyError(error);
    }
}
