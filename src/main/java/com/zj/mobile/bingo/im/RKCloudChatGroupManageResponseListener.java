/*
 * Adapts a Volley response callback to RKCloudChatGroupManageActivity.handleSignInStatistics.
 * Because the listener is raw-typed, the response arrives as Object.
 */
package com.zj.mobile.bingo.im;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.QueCheckStatisticalRsp;

/**
 * 隐藏调用{@link RKCloudChatGroupManageActivity#handleSignInStatistics(QueCheckStatisticalRsp)}的响应监听器
 */
final class RKCloudChatGroupManageResponseListener implements Response.Listener {
    private final RKCloudChatGroupManageActivity activity;

    private RKCloudChatGroupManageResponseListener(RKCloudChatGroupManageActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(RKCloudChatGroupManageActivity activity) {
        return new RKCloudChatGroupManageResponseListener(activity);
    }


    /**
     * Called when a response is received.
     */
    @Override
    public void onResponse(Object response) {
        // The cast is the only type check, so a response of any other type fails here with
        // ClassCastException before the activity sees it.
        activity.handleSignInStatistics((QueCheckStatisticalRsp) response);
    }
}
