/*
 * Sends a successful image-upload response to onUploadImageResponse on the FeedBackActivity bound
 * at creation.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.UpAvatarResponse;

final class FeedBackAvatarResponseListener implements Response.Listener {
    private final FeedBackActivity activity;

    private FeedBackAvatarResponseListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(FeedBackActivity activity) {
        return new FeedBackAvatarResponseListener(activity);
    }

    @Override // com.android.volley.Response$Listener
    public void onResponse(Object response) {
        // The cast fails with ClassCastException for any response type other than
        // UpAvatarResponse.
        this.activity.onUploadImageResponse((UpAvatarResponse) response);
    }
}
