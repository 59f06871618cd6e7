package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.UpAvatarResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Keeps the path given at request time so onUploadSuccess receives it with the reply; the cast
 * throws unless the response is an UpAvatarResponse or null.
 */
final class BaiduMapAvatarCallback implements com.android.volley2.p.b_2 {
    private final BaiduMapActivity activity;
    private final String path;

    private BaiduMapAvatarCallback(BaiduMapActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public static com.android.volley2.p.b_2 create(BaiduMapActivity activity, String path) {
        return new BaiduMapAvatarCallback(activity, path);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        activity.onUploadSuccess(path, (UpAvatarResponse) response);
    }
}
