/*
 * Volley success listener that carries a group id from request time. Each response is cast to
 * QueryMyGroupResponse and handed, with that id, to handleMyGroupsResponse, so the activity gets
 * the id alongside the reply.
 */
package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MyGroupsResponseListener implements Response.Listener {
    private final RKCloudChatGroupManageActivity activity;
    private final String groupId;

    private MyGroupsResponseListener(RKCloudChatGroupManageActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public static Response.Listener create(RKCloudChatGroupManageActivity activity, String groupId) {
        return new MyGroupsResponseListener(activity, groupId);
    }

    @Override
    public void onResponse(Object response) {
        activity.handleMyGroupsResponse(groupId, (QueryMyGroupResponse) response);
    }
}
