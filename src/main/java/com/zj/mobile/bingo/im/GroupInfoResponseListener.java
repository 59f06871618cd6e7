package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.lang.invoke.LambdaForm$Hidden;

final class GroupInfoResponseListener implements com.android.volley2.p.b_2 {
    private final RKCloudChatGroupManageActivity activity;

    private GroupInfoResponseListener(RKCloudChatGroupManageActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley2.p.b_2 create(RKCloudChatGroupManageActivity activity) {
        return new GroupInfoResponseListener(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        // Only the activity is captured; the response is cast to BaseNewResponse, so any other
        // type fails here.
        RKCloudChatGroupManageActivity.access$4400(activity, (BaseNewResponse) response);
    }
}
