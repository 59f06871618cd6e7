/*
 * A single shared error callback for the p.a_2 interface that hands each error it receives
 * unchanged to RKCloudChatGroupManageActivity.access$5100.
 */
package com.zj.mobile.bingo.im;

final class DefaultErrorListener implements com.android.volley2.p.a_2 {
    private static final DefaultErrorListener INSTANCE = new DefaultErrorListener();
    private DefaultErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        RKCloudChatGroupManageActivity.access$5100(error);
    }
}
