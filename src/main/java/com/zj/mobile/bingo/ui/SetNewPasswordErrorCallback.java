/*
 * Volley error listener that sends each VolleyError, unchanged, to the activity's
 * handleResetError.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;


final class SetNewPasswordErrorCallback implements Response.ErrorListener {
    private final SetNewPasswordActivity activity;

    private SetNewPasswordErrorCallback(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener holding the given activity on every call.
     */
    public static Response.ErrorListener create(SetNewPasswordActivity activity) {
        return new SetNewPasswordErrorCallback(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.handleResetError(error);
    }
}
