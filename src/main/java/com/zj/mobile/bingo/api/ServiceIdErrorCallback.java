/*
 * Shared Volley error listener for the service-list query. ServerSync.logServiceIdError logs the
 * failure, and nothing is retried.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ServiceIdErrorCallback implements Response.ErrorListener {
    private static final ServiceIdErrorCallback INSTANCE = new ServiceIdErrorCallback();

    private ServiceIdErrorCallback() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerSync.logServiceIdError(error);
    }
}
