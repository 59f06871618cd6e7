/*
 * A single shared error callback for the p.a_2 interface that hands each error it receives
 * unchanged to RKCloudChatMsgActivity.access$7600.
 */
package com.zj.mobile.bingo.im;

final class CallErrorListener implements com.android.volley2.p.a_2 {
    private static final CallErrorListener INSTANCE = new CallErrorListener();
    private CallErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        RKCloudChatMsgActivity.access$7600(error);
    }
}
