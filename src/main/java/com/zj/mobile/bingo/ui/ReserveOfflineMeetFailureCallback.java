/*
 * Volley error listener that passes each VolleyError unchanged to the activity's
 * onCreateGroupError. It keeps no state beyond the activity reference.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;


final class ReserveOfflineMeetFailureCallback implements Response.ErrorListener {
    private final ReserveOfflineMeetActivity activity;

    private ReserveOfflineMeetFailureCallback(ReserveOfflineMeetActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a fresh listener on every call.
     */
    public static Response.ErrorListener create(ReserveOfflineMeetActivity activity) {
        return new ReserveOfflineMeetFailureCallback(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.onCreateGroupError(error);
    }
}
