/*
 * Stateless Volley error listener shared as one instance: each error goes to logFindMeetError on
 * whatever MessageDispatcher getInstance returns at the moment of the failure.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SingletonErrorCallback
implements Response.ErrorListener {
    private static final SingletonErrorCallback instance = new SingletonErrorCallback();

    private SingletonErrorCallback() {
    }

    public static Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        MessageDispatcher.getInstance().logFindMeetError(volleyError);
    }
}
