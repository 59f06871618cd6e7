/*
 * One shared Volley success listener that casts each response to BaseNewResponse and passes it to
 * MainActivity's static handleBaseResponse.
 */
package com.zj.mobile.bingo.enterance;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

final class MainVersionResponseListener implements Response.Listener {
    private static final MainVersionResponseListener instance = new MainVersionResponseListener();

    private MainVersionResponseListener() {
    }

    public static Response.Listener getInstance() {
        return instance;
    }

    @Override
    public void onResponse(Object obj) {
        // A response of any other type fails this cast.
        MainActivity.handleBaseResponse((BaseNewResponse) obj);
    }
}
