/*
 * Shared Volley success listener for the white-list query. It casts the response to WhiteListBean
 * and hands it to ServerSync.saveWhiteList.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.WhiteListBean;

final class WhiteListSuccessCallback implements Response.Listener {
    private static final WhiteListSuccessCallback INSTANCE = new WhiteListSuccessCallback();

    private WhiteListSuccessCallback() {
    }

    public static Response.Listener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(Object response) {
        ServerSync.saveWhiteList((WhiteListBean) response);
    }
}
