/*
 * Stateless Volley error listener kept as a single shared instance; each error is passed to the
 * static MessageDispatcher.logGroupRefreshError and nothing else happens here.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SingletonErrorHandler
implements Response.ErrorListener {
    private static final SingletonErrorHandler instance = new SingletonErrorHandler();

    private SingletonErrorHandler() {
    }

    public static Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        MessageDispatcher.logGroupRefreshError(volleyError);
    }
}
