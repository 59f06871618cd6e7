/*
 * Passes a successful Volley response to the static FeedBackActivity.onFeedBackResponse, supplying
 * the bound activity explicitly as its first argument.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.FeedBackResponse;

final class FeedBackResponseListener implements Response.Listener {
    private final FeedBackActivity activity;

    private FeedBackResponseListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(FeedBackActivity activity) {
        return new FeedBackResponseListener(activity);
    }

    @Override // com.android.volley.Response$Listener
    public void onResponse(Object response) {
        // The cast to FeedBackResponse throws ClassCastException for any other type.
        FeedBackActivity.onFeedBackResponse(this.activity, (FeedBackResponse) response);
    }
}
