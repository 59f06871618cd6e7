/*
 * Single shared, stateless Volley error listener that forwards every error to the static
 * ServerSync.logAppStoreError; getInstance always returns the same object.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SingletonErrorListener
implements Response.ErrorListener {
    private static final SingletonErrorListener instance = new SingletonErrorListener();

    private SingletonErrorListener() {
    }

    public static Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ServerSync.logAppStoreError(volleyError);
    }
}
