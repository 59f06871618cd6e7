/*
 * Stateless Volley error listener: one shared instance forwards every VolleyError to the static
 * ResetPasswordActivity.showNetworkError.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;


final class ResetPasswordErrorHandler implements Response.ErrorListener {
    /**
     * Created once, eagerly, and reused; sharing works because the listener holds no fields.
     */
    private static final ResetPasswordErrorHandler instance = new ResetPasswordErrorHandler();

    private ResetPasswordErrorHandler() {
    }

    public static Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ResetPasswordActivity.showNetworkError(error);
    }
}
