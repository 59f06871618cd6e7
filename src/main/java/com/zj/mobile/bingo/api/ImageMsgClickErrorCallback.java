/*
 * Shared Volley error listener for the image-message read report. ServerSync.logImageMsgClickError
 * writes the failure at info level, and nothing is retried.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImageMsgClickErrorCallback implements Response.ErrorListener {
    private static final ImageMsgClickErrorCallback INSTANCE = new ImageMsgClickErrorCallback();

    private ImageMsgClickErrorCallback() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerSync.logImageMsgClickError(error);
    }
}
