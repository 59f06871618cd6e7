/*
 * Volley error listener that sends each failed request's VolleyError to the activity's
 * onQueryMyGroupsError and does no handling of its own.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;


final class ReserveOfflineMeetErrorCallback implements Response.ErrorListener {
    private final ReserveOfflineMeetActivity activity;

    private ReserveOfflineMeetErrorCallback(ReserveOfflineMeetActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a new instance bound to the activity passed in.
     */
    public static Response.ErrorListener create(ReserveOfflineMeetActivity activity) {
        return new ReserveOfflineMeetErrorCallback(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.onQueryMyGroupsError(error);
    }
}
