/*
 * Passes a Volley failure to the static FeedBackActivity.onFeedBackError. With no state, create()
 * returns the same shared instance every time.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FeedBackErrorListener implements Response.ErrorListener {
    private static final FeedBackErrorListener INSTANCE = new FeedBackErrorListener();

    private FeedBackErrorListener() {
    }

    public static Response.ErrorListener create() {
        return INSTANCE;
    }

    @Override // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError error) {
        FeedBackActivity.onFeedBackError(error);
    }
}
