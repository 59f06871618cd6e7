package com.zj.mobile.bingo.im;

import java.lang.invoke.LambdaForm$Hidden;

final class GroupErrorListener implements com.android.volley2.p.a_2 {
    private final RKCloudChatGroupManageActivity activity;
    private final boolean isRefresh;

    /**
     * Carries the refresh flag chosen when the request was built and passes it, with the error, to
     * the activity.
     */
    private GroupErrorListener(RKCloudChatGroupManageActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    public static com.android.volley2.p.a_2 create(RKCloudChatGroupManageActivity activity, boolean isRefresh) {
        return new GroupErrorListener(activity, isRefresh);
    }

    @Override
    @LambdaForm$Hidden
    public void a(com.android.volley2.u_2 error) {
        RKCloudChatGroupManageActivity.access$4800(activity, isRefresh, error);
    }
}
