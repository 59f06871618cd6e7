/*
 * Volley success listener for the group-status query. It keeps the timestamp sent with the request
 * so that saveGroupChanges can later compare it with the timestamp the server returns.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

final class MyGroupSuccessCallback implements Response.Listener {
    private final String timestamp;

    private MyGroupSuccessCallback(String timestamp) {
        this.timestamp = timestamp;
    }

    public static Response.Listener create(String timestamp) {
        return new MyGroupSuccessCallback(timestamp);
    }

    @Override
    public void onResponse(Object response) {
        ServerSync.saveMyGroupStatus(timestamp, (QueryMyGroupResponse) response);
    }
}
