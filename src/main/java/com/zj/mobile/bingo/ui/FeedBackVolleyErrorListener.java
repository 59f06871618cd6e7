/*
 * Sends a Volley failure to onUploadImageError on the FeedBackActivity bound at creation. Unlike
 * FeedBackErrorListener it calls an instance method, so it needs a new listener per activity.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FeedBackVolleyErrorListener implements Response.ErrorListener {
    private final FeedBackActivity activity;

    private FeedBackVolleyErrorListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static Response.ErrorListener create(FeedBackActivity activity) {
        return new FeedBackVolleyErrorListener(activity);
    }

    @Override // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError error) {
        this.activity.onUploadImageError(error);
    }
}
