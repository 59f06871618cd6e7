/*
 * Volley error listener tied to one group management activity and to a refresh flag chosen when
 * the request is built. On failure it calls onSaveToContactError with that flag and the
 * VolleyError, so one handler can serve both cases.
 */
package com.zj.mobile.bingo.im;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GroupErrorListener implements Response.ErrorListener {
    private final RKCloudChatGroupManageActivity activity;
    private final boolean isRefresh;

    private GroupErrorListener(RKCloudChatGroupManageActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    public static Response.ErrorListener create(RKCloudChatGroupManageActivity activity, boolean isRefresh) {
        return new GroupErrorListener(activity, isRefresh);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.onSaveToContactError(isRefresh, error);
    }
}
