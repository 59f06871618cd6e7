package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;

/**
 * Pairs the response with the keyword bound at creation. A response that is not a
 * QueryFrequentByIdResponse throws ClassCastException.
 */
final class FrequentQueryListener implements p.b_2 {
    private final PersonDetailActivity activity;
    private final String keyword;

    private FrequentQueryListener(PersonDetailActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public static p.b_2 create(PersonDetailActivity activity, String keyword) {
        return new FrequentQueryListener(activity, keyword);
    }

    @Override
    public void a(Object response) {
        activity.handleFrequentResponse(keyword, (QueryFrequentByIdResponse) response);
    }
}
