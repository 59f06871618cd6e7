package com.zj.mobile.bingo.ui;

/**
 * Holds the activity, unlike the shared static error handlers in this package.
 */
final class MyGroupErrorListener implements com.android.volley2.p.a_2 {
    private final MyGroupActivity activity;

    private MyGroupErrorListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley2.p.a_2 create(MyGroupActivity activity) {
        return new MyGroupErrorListener(activity);
    }

    @Override
    public void a(com.android.volley2.u_2 volleyError2) {
        // Calls an instance method, so the activity stays reachable until the request finishes.
        activity.onRequestError(volleyError2);
    }
}
