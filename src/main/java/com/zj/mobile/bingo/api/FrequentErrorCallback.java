/*
 * Shared Volley error listener for the frequent-contacts query. Its single instance hands each
 * failure to ServerSync.logFrequentError, which writes the error text to the log.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FrequentErrorCallback implements Response.ErrorListener {
    private static final FrequentErrorCallback INSTANCE = new FrequentErrorCallback();

    private FrequentErrorCallback() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerSync.logFrequentError(error);
    }
}
