package com.zj.mobile.bingo.ui;

final class MyGroupErrorIgnoreListener implements com.android.volley2.p.a_2 {
    /**
     * One shared instance with no state.
     */
    private static final MyGroupErrorIgnoreListener INSTANCE = new MyGroupErrorIgnoreListener();

    private MyGroupErrorIgnoreListener() {
    }

    public static com.android.volley2.p.a_2 create() {
        return INSTANCE;
    }

    @Override
    public void a(com.android.volley2.u_2 volleyError2) {
        // Only logs the error, through a static call.
        MyGroupActivity.logAllGroupError(volleyError2);
    }
}
