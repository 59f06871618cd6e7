/*
 * Hands a successful Volley response to onContentResponse on the CreateNewGroupMemberActivity
 * bound at creation.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.ContentResponse;

final class CreateGroupMemberResponseListener implements Response.Listener {
    private final CreateNewGroupMemberActivity activity;

    private CreateGroupMemberResponseListener(CreateNewGroupMemberActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(CreateNewGroupMemberActivity activity) {
        return new CreateGroupMemberResponseListener(activity);
    }

    @Override // com.android.volley.Response$Listener
    public void onResponse(Object response) {
        // The cast to ContentResponse throws ClassCastException if the request yields any other
        // type.
        this.activity.onContentResponse((ContentResponse) response);
    }
}
