package com.zj.mobile.bingo.ui;

final class MyGroupErrorHandler implements com.android.volley2.p.a_2 {
    /**
     * Stateless shared instance; it holds no activity.
     */
    private static final MyGroupErrorHandler INSTANCE = new MyGroupErrorHandler();

    private MyGroupErrorHandler() {
    }

    public static com.android.volley2.p.a_2 create() {
        return INSTANCE;
    }

    @Override
    public void a(com.android.volley2.u_2 volleyError2) {
        // Only logs the error through a static method.
        MyGroupActivity.logQueryError(volleyError2);
    }
}
