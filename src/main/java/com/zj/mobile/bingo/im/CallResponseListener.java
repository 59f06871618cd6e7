/*
 * Ties a response callback to one RKCloudChatMsgActivity. Each response is cast to
 * CreateCallResponse and passed, with that activity, to RKCloudChatMsgActivity.access$7500, so any
 * other response type throws ClassCastException.
 */
package com.zj.mobile.bingo.im;

import com.zj.mobile.bingo.bean.CreateCallResponse;

final class CallResponseListener implements com.android.volley2.p.b_2 {
    private final RKCloudChatMsgActivity activity;

    private CallResponseListener(RKCloudChatMsgActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley2.p.b_2 create(RKCloudChatMsgActivity activity) {
        return new CallResponseListener(activity);
    }

    @Override
    public void a(Object response) {
        RKCloudChatMsgActivity.access$7500(activity, (CreateCallResponse) response);
    }
}
