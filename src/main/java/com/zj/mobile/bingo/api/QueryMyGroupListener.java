/*
 * Volley success listener that passes a group id, a follow-up Runnable and the response, cast to
 * QueryMyGroupResponse, to ServerSync.saveMyGroups. It holds no dispatcher; both values are fixed
 * by create.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

final class QueryMyGroupListener
implements Response.Listener {
    private final String groupId;
    private final Runnable onSuccess;

    private QueryMyGroupListener(String string, Runnable runnable) {
        this.groupId = string;
        this.onSuccess = runnable;
    }

    public static Response.Listener create(String string, Runnable runnable) {
        return new QueryMyGroupListener(string, runnable);
    }

    @Override
    public void onResponse(Object object) {
        ServerSync.saveMyGroups(this.groupId, this.onSuccess, (QueryMyGroupResponse)object);
    }
}
