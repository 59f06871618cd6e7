package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

import java.lang.invoke.LambdaForm$Hidden;

final class MyGroupsResponseListener implements com.android.volley2.p.b_2 {
    private final RKCloudChatGroupManageActivity activity;
    private final String groupId;

    private MyGroupsResponseListener(RKCloudChatGroupManageActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public static com.android.volley2.p.b_2 create(RKCloudChatGroupManageActivity activity, String groupId) {
        return new MyGroupsResponseListener(activity, groupId);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        // The response is cast to QueryMyGroupResponse; any other type throws ClassCastException
        // here, before the activity sees it.
        RKCloudChatGroupManageActivity.access$4700(activity, groupId, (QueryMyGroupResponse) response);
    }
}
