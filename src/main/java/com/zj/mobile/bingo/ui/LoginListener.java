/*
 * Both outcomes are posted to the activity's handler rather than run inline. The success task
 * receives this listener so it can call loadRightToken, which hands the token to the activity's
 * loadPage.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.LoginResponse;
import com.zj.mobile.bingo.util.AppPrefs;

/**
 * 统一待办的帐号密码登录结果:成功则保存新令牌并用它重新打开网页,失败则回到登录页
 */
final class LoginListener implements Response.Listener<LoginResponse> {
    private final UnifiedTodoActivity activity;

    LoginListener(UnifiedTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(LoginResponse response) {
        if (response != null && AppConfig.code4000.equals(response.getStatus())) {
            LoginResponse.ContentBean content = response.getContent();
            AppPrefs.putString("Data", "oaToken", content.getOaToken());
            AppPrefs.putString("Data", "portalToken", content.getPortalToken());
            // The token passed here is read back through AppPrefs.getLoginToken after the two
            // writes above.
            activity.handler.post(UnifiedTodoActivity7LoadTask.create(this, AppPrefs.getLoginToken()));
        } else {
            activity.handler.post(UnifiedTodoRefreshTask.create(activity));
        }
    }

    void loadRightToken(String token) {
        activity.loadPage(token);
    }
}
