/*
 * Shared Volley error listener for the service-menu click report. ServerSync.logMenuClickError
 * writes the failure at info level, and nothing is retried.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MenuClickErrorCallback implements Response.ErrorListener {
    private static final MenuClickErrorCallback INSTANCE = new MenuClickErrorCallback();

    private MenuClickErrorCallback() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerSync.logMenuClickError(error);
    }
}
