package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.CreateCallResponse;
import com.zj.mobile.bingo.bean.UserInfo;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Keeps the UserInfo from request time so startCallActivity gets it alongside the response; the
 * cast throws unless the response is a CreateCallResponse or null.
 */
final class WebAppCreateCallCallback implements com.android.volley2.p.b_2 {
    private final WebViewActivity.WebAppInterface bridge;
    private final UserInfo info;

    private WebAppCreateCallCallback(WebViewActivity.WebAppInterface bridge, UserInfo info) {
        this.bridge = bridge;
        this.info = info;
    }

    public static com.android.volley2.p.b_2 create(WebViewActivity.WebAppInterface bridge, UserInfo info) {
        return new WebAppCreateCallCallback(bridge, info);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        bridge.startCallActivity(info, (CreateCallResponse) response);
    }
}
