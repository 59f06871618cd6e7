package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Routes a failed create-group request to onCreateGroupError. It keeps the activity reachable
 * while this callback is retained.
 */
final class ReserveOfflineMeetFailureCallback implements p.a_2 {
    private final ReserveOfflineMeetActivity activity;

    private ReserveOfflineMeetFailureCallback(ReserveOfflineMeetActivity activity) {
        this.activity = activity;
    }

    public static p.a_2 create(ReserveOfflineMeetActivity activity) {
        return new ReserveOfflineMeetFailureCallback(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void a(u_2 error) {
        this.activity.onCreateGroupError(error);
    }
}
