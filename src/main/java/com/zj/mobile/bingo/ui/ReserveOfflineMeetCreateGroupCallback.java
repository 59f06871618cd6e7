package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.CreateGroupResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards a create-group result to the activity, along with the one string captured at creation.
 */
final class ReserveOfflineMeetCreateGroupCallback implements p.b_2 {
    private final ReserveOfflineMeetActivity activity;
    private final String value;

    private ReserveOfflineMeetCreateGroupCallback(ReserveOfflineMeetActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    public static p.b_2 create(ReserveOfflineMeetActivity activity, String value) {
        return new ReserveOfflineMeetCreateGroupCallback(activity, value);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object obj) {
        // Any object other than a CreateGroupResponse or null makes this cast throw.
        this.activity.onCreateGroupResult(this.value, (CreateGroupResponse) obj);
    }
}
