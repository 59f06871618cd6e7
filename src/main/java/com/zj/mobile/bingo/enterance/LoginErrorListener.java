/*
 * Adapts a Volley error callback to the login activity, handing each VolleyError unchanged to its
 * onNetworkError.
 */
package com.zj.mobile.bingo.enterance;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginErrorListener implements Response.ErrorListener {
    private final LoginActivity activity;

    private LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new listener that holds a strong reference to the activity.
     */
    public static Response.ErrorListener create(LoginActivity activity) {
        return new LoginErrorListener(activity);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.activity.onNetworkError(volleyError);
    }
}
