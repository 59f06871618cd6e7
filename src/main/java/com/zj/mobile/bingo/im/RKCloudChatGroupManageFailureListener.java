package com.zj.mobile.bingo.im;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 隐藏调用{@link RKCloudChatGroupManageActivity#logQuerySysMsgError(VolleyError)}的错误监听器
 */
final class RKCloudChatGroupManageFailureListener implements Response.ErrorListener {
    /**
     * One shared instance is enough, because logQuerySysMsgError is static and the listener holds
     * no state.
     */
    private static final RKCloudChatGroupManageFailureListener INSTANCE = new RKCloudChatGroupManageFailureListener();

    private RKCloudChatGroupManageFailureListener() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }


    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        RKCloudChatGroupManageActivity.logQuerySysMsgError(error);
    }
}
