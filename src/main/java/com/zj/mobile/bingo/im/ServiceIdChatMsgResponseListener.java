/*
 * Adapts a Volley response callback to ServiceIdChatMsgActivity.handleMenuResponse. Because the
 * listener is raw-typed, the response arrives as Object and is cast before it is handed on.
 */
package com.zj.mobile.bingo.im;

import com.android.volley2.Response;
import com.zj.mobile.bingo.im.model.ServiceMenuMessageResponse;

/**
 * 隐藏调用{@link ServiceIdChatMsgActivity#handleMenuResponse(ServiceMenuMessageResponse)}的响应监听器
 */
final class ServiceIdChatMsgResponseListener implements Response.Listener {
    private final ServiceIdChatMsgActivity activity;

    private ServiceIdChatMsgResponseListener(ServiceIdChatMsgActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(ServiceIdChatMsgActivity activity) {
        return new ServiceIdChatMsgResponseListener(activity);
    }


    /**
     * Called when a response is received.
     */
    @Override
    public void onResponse(Object response) {
        // The cast is the only type check, so a response that is not a ServiceMenuMessageResponse
        // fails here with ClassCastException.
        activity.handleMenuResponse((ServiceMenuMessageResponse) response);
    }
}
