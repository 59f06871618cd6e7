/*
 * Handles the reply to the token login sent by UnifiedTodoActivity.refreshToken. A status equal to
 * AppConfig.code4000 posts a load task with the saved login token to the activity's handler; any
 * other reply, null included, falls back to an account-and-password login whose result goes to
 * LoginListener, and a network error there posts UnifiedTodoRefreshTask. loadRightToken passes a
 * token straight to the activity's loadPage.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Response;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.TokenLoginResponse;
import com.zj.mobile.bingo.util.AppPrefs;

import java.util.HashMap;

/**
 * 统一待办的令牌登录结果:成功则用保存的令牌重新打开网页,否则改用帐号密码登录(LoginListener)
 */
final class TokenLoginListener implements Response.Listener<TokenLoginResponse> {
    private final UnifiedTodoActivity activity;

    TokenLoginListener(UnifiedTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(TokenLoginResponse response) {
        if (response != null && AppConfig.code4000.equals(response.getStatus())) {
            activity.handler.post(UnifiedTodoActivityLoadTask.create(this, AppPrefs.getLoginToken()));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("user_id", AppPrefs.getUserId());
        // The password comes from the Data preferences, empty when none is stored.
        params.put("pwd", AppPrefs.getString("Data", "pwd", ""));
        params.put("imei", tm.getDeviceId());
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("type", "android");
        ApiRequests.login(params, new LoginListener(activity),
                error -> activity.handler.post(UnifiedTodoRefreshTask.create(activity)));
    }

    void loadRightToken(String token) {
        activity.loadPage(token);
    }
}
