/*
 * Volley success listener that hands an avatar upload result back to BaiduMapActivity, together
 * with the path captured when the listener was built.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.UpAvatarResponse;


final class BaiduMapAvatarCallback implements com.android.volley.Response.Listener {
    private final BaiduMapActivity activity;
    private final String path;

    private BaiduMapAvatarCallback(BaiduMapActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public static com.android.volley.Response.Listener create(BaiduMapActivity activity, String path) {
        return new BaiduMapAvatarCallback(activity, path);
    }

    @Override
    public void onResponse(Object response) {
        // The raw response is cast to UpAvatarResponse, so the request must deliver that type or a
        // ClassCastException is thrown before onUploadSuccess runs.
        activity.onUploadSuccess(path, (UpAvatarResponse) response);
    }
}
