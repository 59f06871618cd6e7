package com.zj.mobile.bingo.im;

import java.lang.invoke.LambdaForm$Hidden;

final class DefaultErrorListener implements com.android.volley2.p.a_2 {
    /**
     * Holds no state, so one shared instance serves every caller; only the error is passed on.
     */
    private static final DefaultErrorListener INSTANCE = new DefaultErrorListener();
    private DefaultErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public void a(com.android.volley2.u_2 error) {
        RKCloudChatGroupManageActivity.access$5100(error);
    }
}
