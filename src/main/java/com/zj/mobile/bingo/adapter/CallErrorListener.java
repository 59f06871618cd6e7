/*
 * Holds one shared, stateless Volley error listener, handed out by getInstance, that passes every
 * failed create-call request to ChooseMemberAdapter.logCreateCallError.
 */
package com.zj.mobile.bingo.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CallErrorListener implements Response.ErrorListener {

    private CallErrorListener() {
    }

    public static Response.ErrorListener getInstance() {
        return instance;
    }

    private static final CallErrorListener instance = new CallErrorListener();

    @Override
    public void onErrorResponse(VolleyError error) {
        ChooseMemberAdapter.logCreateCallError(error);
    }
}
