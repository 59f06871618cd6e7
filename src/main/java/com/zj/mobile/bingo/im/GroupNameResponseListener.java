package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Keeps the group id fixed at request time, so a later response is still matched to the group it
 * was sent for.
 */
final class GroupNameResponseListener implements com.android.volley2.p.b_2 {
    private final String groupId;
    private final RKCloudChatGroupManageActivity activity;

    private GroupNameResponseListener(RKCloudChatGroupManageActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public static com.android.volley2.p.b_2 create(RKCloudChatGroupManageActivity activity, String groupId) {
        return new GroupNameResponseListener(activity, groupId);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        RKCloudChatGroupManageActivity.access$4600(activity, groupId, (BaseNewResponse) response);
    }
}
