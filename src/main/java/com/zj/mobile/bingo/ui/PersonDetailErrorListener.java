package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands the VolleyError error unchanged to PersonDetailActivity.onFrequentError. Unlike
 * FrequentQueryListener, no keyword is bound here.
 */
final class PersonDetailErrorListener implements Response.ErrorListener {
    private final PersonDetailActivity activity;

    private PersonDetailErrorListener(PersonDetailActivity activity) {
        this.activity = activity;
    }

    public static Response.ErrorListener create(PersonDetailActivity activity) {
        return new PersonDetailErrorListener(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.onFrequentError(error);
    }
}
