/*
 * Volley success listener that hands a QueryMyGroupResponse, plus two strings captured at
 * creation, to the activity's onQueryMyGroupsResult.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;


final class ReserveOfflineMeetGroupQueryCallback implements Response.Listener {
    private final ReserveOfflineMeetActivity activity;
    private final String first;
    private final String second;

    private ReserveOfflineMeetGroupQueryCallback(ReserveOfflineMeetActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static Response.Listener create(ReserveOfflineMeetActivity activity, String first, String second) {
        return new ReserveOfflineMeetGroupQueryCallback(activity, first, second);
    }

    @Override
    public void onResponse(Object obj) {
        // Arguments keep their order: first, then second, then the response. A non-null response
        // of another type makes the cast throw.
        this.activity.onQueryMyGroupsResult(this.first, this.second, (QueryMyGroupResponse) obj);
    }
}
