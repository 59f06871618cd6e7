package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Routes a failed group query to the activity. It keeps the activity reachable for as long as this
 * callback is retained.
 */
final class ReserveOfflineMeetErrorCallback implements p.a_2 {
    private final ReserveOfflineMeetActivity activity;

    private ReserveOfflineMeetErrorCallback(ReserveOfflineMeetActivity activity) {
        this.activity = activity;
    }

    public static p.a_2 create(ReserveOfflineMeetActivity activity) {
        return new ReserveOfflineMeetErrorCallback(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void a(u_2 error) {
        this.activity.onQueryMyGroupsError(error);
    }
}
