package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Captures row position, group id and owner flag when the request is built, so the response is
 * handled for the row that started it, whatever the list looks like later.
 */
final class GroupResponseListener implements com.android.volley2.p.b_2 {
    private final RKCloudChatGroupManageActivity activity;
    private final int position;
    private final String groupId;
    private final boolean isOwner;

    private GroupResponseListener(RKCloudChatGroupManageActivity activity, int position, String groupId, boolean isOwner) {
        this.activity = activity;
        this.position = position;
        this.groupId = groupId;
        this.isOwner = isOwner;
    }

    public static com.android.volley2.p.b_2 create(RKCloudChatGroupManageActivity activity, int position, String groupId, boolean isOwner) {
        return new GroupResponseListener(activity, position, groupId, isOwner);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        activity.onSaveToContactResponse(position, groupId, isOwner, (BaseNewResponse) response);
    }
}
