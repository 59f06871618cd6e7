/*
 * Routes Volley error callbacks to the static ServiceIdChatMsgActivity.logFollowError. The
 * listener keeps no state, so one shared instance from getInstance serves every request.
 */
package com.zj.mobile.bingo.im;

import com.android.volley2.Response;
import com.android.volley2.VolleyError;

/**
 * 隐藏调用{@link ServiceIdChatMsgActivity#logFollowError(VolleyError)}的错误监听器
 */
final class ServiceIdChatMsgErrorListener implements Response.ErrorListener {
    /**
     * Created once when the class loads; the private constructor keeps it the only instance.
     */
    private static final ServiceIdChatMsgErrorListener INSTANCE = new ServiceIdChatMsgErrorListener();

    private ServiceIdChatMsgErrorListener() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServiceIdChatMsgActivity.logFollowError(error);
    }
}
