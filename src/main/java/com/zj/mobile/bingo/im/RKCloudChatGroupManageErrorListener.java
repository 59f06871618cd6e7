package com.zj.mobile.bingo.im;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 隐藏调用{@link RKCloudChatGroupManageActivity#logQueryMyGroupError(VolleyError)}的错误监听器
 */
final class RKCloudChatGroupManageErrorListener implements Response.ErrorListener {
    /**
     * This listener keeps an activity instance, unlike the failure listener, because
     * logQueryMyGroupError is called on the instance.
     */
    private final RKCloudChatGroupManageActivity activity;

    private RKCloudChatGroupManageErrorListener(RKCloudChatGroupManageActivity activity) {
        this.activity = activity;
    }

    public static Response.ErrorListener create(RKCloudChatGroupManageActivity activity) {
        return new RKCloudChatGroupManageErrorListener(activity);
    }


    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error for this request goes to logQueryMyGroupError, with no filtering
        // here.
        activity.logQueryMyGroupError(error);
    }
}
