/*
 * Stateless Volley success callback shared as a single instance; each response is cast to
 * BaseNewResponse and passed to the static EmailLoginActivity.onReportSuccess.
 */
package com.zj.mobile.email.activity;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

/**
 * 登录成功回调
 */
final class LoginSuccessListener implements Response.Listener{
    private final static LoginSuccessListener INSTANCE = new LoginSuccessListener();

    private LoginSuccessListener() {
    }

    public static Response.Listener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(Object response) {
        // A response of any other type fails here with a ClassCastException.
        EmailLoginActivity.onReportSuccess((BaseNewResponse) response);
    }
}
