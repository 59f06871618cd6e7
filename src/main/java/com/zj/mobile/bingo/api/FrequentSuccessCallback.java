/*
 * Volley success listener that keeps the timestamp sent with a frequent-contacts query. It passes
 * that timestamp to ServerSync.saveFrequentResponse, together with the response cast to
 * QueryFrequentByIdResponse.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;

final class FrequentSuccessCallback implements Response.Listener {
    private final String timestamp;

    private FrequentSuccessCallback(String timestamp) {
        this.timestamp = timestamp;
    }

    public static Response.Listener create(String timestamp) {
        return new FrequentSuccessCallback(timestamp);
    }

    @Override
    public void onResponse(Object response) {
        ServerSync.saveFrequentResponse(timestamp, (QueryFrequentByIdResponse) response);
    }
}
