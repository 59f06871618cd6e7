/*
 * Shared Volley error listener for the group-status query. ServerSync.logMyGroupError logs the
 * failure, and nothing is retried.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MyGroupErrorCallback implements Response.ErrorListener {
    private static final MyGroupErrorCallback INSTANCE = new MyGroupErrorCallback();

    private MyGroupErrorCallback() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerSync.logMyGroupError(error);
    }
}
