/*
 * Volley success listener that stores the group id the request was made for. On success it casts
 * the response to BaseNewResponse and calls onRenameGroupResponse with that stored id, so the
 * activity receives the id along with the reply.
 */
package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GroupNameResponseListener implements Response.Listener {
    private final String groupId;
    private final RKCloudChatGroupManageActivity activity;

    private GroupNameResponseListener(RKCloudChatGroupManageActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public static Response.Listener create(RKCloudChatGroupManageActivity activity, String groupId) {
        return new GroupNameResponseListener(activity, groupId);
    }

    @Override
    public void onResponse(Object response) {
        activity.onRenameGroupResponse(groupId, (BaseNewResponse) response);
    }
}
