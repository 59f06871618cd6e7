/*
 * Passes a Volley request failure straight to the static MeetingActivity.onRefreshError, which
 * receives only the error.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MeetingErrorListener implements Response.ErrorListener {
    private final MeetingActivity activity;

    private MeetingErrorListener(MeetingActivity activity) {
        this.activity = activity;
    }

    public static Response.ErrorListener create(MeetingActivity activity) {
        return new MeetingErrorListener(activity);
    }

    @Override // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError error) {
        MeetingActivity.onRefreshError(error);
    }
}
