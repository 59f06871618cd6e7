package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards a group query result to the activity, together with the two strings captured when this
 * callback was created.
 */
final class ReserveOfflineMeetGroupQueryCallback implements p.b_2 {
    private final ReserveOfflineMeetActivity activity;
    private final String first;
    private final String second;

    private ReserveOfflineMeetGroupQueryCallback(ReserveOfflineMeetActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static p.b_2 create(ReserveOfflineMeetActivity activity, String first, String second) {
        return new ReserveOfflineMeetGroupQueryCallback(activity, first, second);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object obj) {
        // This cast throws ClassCastException for anything other than a QueryMyGroupResponse or
        // null.
        this.activity.onQueryMyGroupsResult(this.first, this.second, (QueryMyGroupResponse) obj);
    }
}
