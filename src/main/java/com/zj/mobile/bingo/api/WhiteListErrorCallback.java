/*
 * Shared Volley error listener for the white-list query. ServerSync.logWhiteListError logs the
 * failure, and nothing is retried.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class WhiteListErrorCallback implements Response.ErrorListener {
    private static final WhiteListErrorCallback INSTANCE = new WhiteListErrorCallback();

    private WhiteListErrorCallback() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerSync.logWhiteListError(error);
    }
}
