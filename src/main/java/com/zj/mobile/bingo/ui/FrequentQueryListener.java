/*
 * Handles a successful query response for PersonDetailActivity. The response is cast to
 * QueryFrequentByIdResponse and passed on together with the keyword bound when the listener was
 * created.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;

final class FrequentQueryListener implements Response.Listener {
    private final PersonDetailActivity activity;
    /**
     * Passed back as the first argument alongside the response. PersonDetailErrorListener has no
     * counterpart field.
     */
    private final String keyword;

    private FrequentQueryListener(PersonDetailActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public static Response.Listener create(PersonDetailActivity activity, String keyword) {
        return new FrequentQueryListener(activity, keyword);
    }

    @Override
    public void onResponse(Object response) {
        activity.handleFrequentResponse(keyword, (QueryFrequentByIdResponse) response);
    }
}
