/*
 * Shared Volley success listener for the image-message read report. It casts the response to
 * BaseNewResponse, and ServerSync.logImageMsgClick records a fixed success line.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

final class ImageMsgClickSuccessCallback implements Response.Listener {
    private static final ImageMsgClickSuccessCallback INSTANCE = new ImageMsgClickSuccessCallback();

    private ImageMsgClickSuccessCallback() {
    }

    public static Response.Listener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(Object response) {
        ServerSync.logImageMsgClick((BaseNewResponse) response);
    }
}
