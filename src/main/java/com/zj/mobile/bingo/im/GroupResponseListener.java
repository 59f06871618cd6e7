/*
 * Volley success listener that fixes a position, a group id and an owner flag at request time, so
 * later changes in the activity cannot alter them. On success it casts the response to
 * BaseNewResponse and passes it with all three values to onSaveToContactResponse. A response of
 * any other type throws ClassCastException.
 */
package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GroupResponseListener implements Response.Listener {
    private final RKCloudChatGroupManageActivity activity;
    private final int position;
    private final String groupId;
    private final boolean isOwner;

    private GroupResponseListener(RKCloudChatGroupManageActivity activity, int position, String groupId, boolean isOwner) {
        this.activity = activity;
        this.position = position;
        this.groupId = groupId;
        this.isOwner = isOwner;
    }

    public static Response.Listener create(RKCloudChatGroupManageActivity activity, int position, String groupId, boolean isOwner) {
        return new GroupResponseListener(activity, position, groupId, isOwner);
    }

    @Override
    public void onResponse(Object response) {
        activity.onSaveToContactResponse(position, groupId, isOwner, (BaseNewResponse) response);
    }
}
