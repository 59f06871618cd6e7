/*
 * Volley success listener for the user status query. It stores the called and caller identifiers
 * and the called name given at creation, then passes them with the response, cast to
 * QueryUserStatResponse, to the adapter, which decides whether to start the call.
 */
package com.zj.mobile.bingo.adapter;

import com.zj.mobile.bingo.bean.QueryUserStatResponse;

final class UserStatusCallback implements com.android.volley.Response.Listener {
    private final ContactUserAdapter adapter;
    private final String calledId;
    private final String callerId;
    private final String calledName;

    private UserStatusCallback(ContactUserAdapter adapter, String calledId, String callerId, String calledName) {
        this.adapter = adapter;
        this.calledId = calledId;
        this.callerId = callerId;
        this.calledName = calledName;
    }

    public static com.android.volley.Response.Listener create(ContactUserAdapter adapter, String calledId, String callerId, String calledName) {
        return new UserStatusCallback(adapter, calledId, callerId, calledName);
    }

    @Override
    public void onResponse(Object response) {
        this.adapter.onUserStatusResponse(this.calledId, this.callerId, this.calledName, (QueryUserStatResponse) response);
    }
}
