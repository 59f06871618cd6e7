/*
 * Volley success listener for one group management activity. Each response is cast to
 * BaseNewResponse and passed to onQuitGroupResponse, so the request it is attached to must produce
 * that type.
 */
package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GroupInfoResponseListener implements Response.Listener {
    private final RKCloudChatGroupManageActivity activity;

    private GroupInfoResponseListener(RKCloudChatGroupManageActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(RKCloudChatGroupManageActivity activity) {
        return new GroupInfoResponseListener(activity);
    }

    @Override
    public void onResponse(Object response) {
        activity.onQuitGroupResponse((BaseNewResponse) response);
    }
}
