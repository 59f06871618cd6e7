/*
 * Stateless Volley error callback shared as a single instance; every error goes straight to the
 * static EmailLoginActivity.onReportError.
 */
package com.zj.mobile.email.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 登录出错回调
 */
final class LoginErrorListener implements Response.ErrorListener{
    /**
     * Created once when the class loads, so getInstance never returns null.
     */
    private static final LoginErrorListener INSTANCE = new LoginErrorListener();

    private LoginErrorListener() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        EmailLoginActivity.onReportError(error);
    }
}
