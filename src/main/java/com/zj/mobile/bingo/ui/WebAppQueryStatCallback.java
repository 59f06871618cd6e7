/*
 * Volley success listener that passes the captured name and UserInfo, plus the response cast to
 * QueryUserStatResponse, to checkUserStatus on WebViewActivity.WebAppInterface.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryUserStatResponse;
import com.zj.mobile.bingo.bean.UserInfo;


final class WebAppQueryStatCallback implements com.android.volley.Response.Listener {
    private final WebViewActivity.WebAppInterface bridge;
    private final String name;
    private final UserInfo info;

    private WebAppQueryStatCallback(WebViewActivity.WebAppInterface bridge, String name, UserInfo info) {
        this.bridge = bridge;
        this.name = name;
        this.info = info;
    }

    public static com.android.volley.Response.Listener create(WebViewActivity.WebAppInterface bridge, String name, UserInfo info) {
        return new WebAppQueryStatCallback(bridge, name, info);
    }

    @Override
    public void onResponse(Object response) {
        // name and info are the values fixed at creation; only the third argument comes from the
        // response. A response of another type throws ClassCastException.
        bridge.checkUserStatus(name, info, (QueryUserStatResponse) response);
    }
}
