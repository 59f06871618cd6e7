/*
 * Delivers a successful Volley response, cast to UpAvatarResponse, to onUploadAvatarResponse on
 * the EditMyInfoActivity bound at creation.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.UpAvatarResponse;

final class EditMyInfoAvatarResponseListener implements Response.Listener {
    private final EditMyInfoActivity activity;

    private EditMyInfoAvatarResponseListener(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(EditMyInfoActivity activity) {
        return new EditMyInfoAvatarResponseListener(activity);
    }

    @Override // com.android.volley.Response$Listener
    public void onResponse(Object response) {
        // A response of another type fails the cast with ClassCastException before the activity
        // sees it.
        this.activity.onUploadAvatarResponse((UpAvatarResponse) response);
    }
}
