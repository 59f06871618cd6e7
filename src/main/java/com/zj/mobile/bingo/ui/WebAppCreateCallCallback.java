/*
 * Volley success listener that passes the captured UserInfo and the response, cast to
 * CreateCallResponse, to startCallActivity on WebViewActivity.WebAppInterface.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.UserInfo;


final class WebAppCreateCallCallback implements com.android.volley.Response.Listener {
    private final WebViewActivity.WebAppInterface bridge;
    private final UserInfo info;

    private WebAppCreateCallCallback(WebViewActivity.WebAppInterface bridge, UserInfo info) {
        this.bridge = bridge;
        this.info = info;
    }

    public static com.android.volley.Response.Listener create(WebViewActivity.WebAppInterface bridge, UserInfo info) {
        return new WebAppCreateCallCallback(bridge, info);
    }

    @Override
    public void onResponse(Object response) {
        // info is the value stored at creation, not something read from the response. The call
        // throws ClassCastException if the response is not a CreateCallResponse.
        bridge.startCallActivity(info, (CreateCallResponse) response);
    }
}
