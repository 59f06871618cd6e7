package com.zj.mobile.bingo.adapter;

import com.android.volley2.p;
import com.android.volley2.u_2;

final class CallErrorListener implements p.a_2 {

    private CallErrorListener() {
    }

    /**
     * The listener keeps no state, so one shared instance serves every create-call request.
     */
    public static p.a_2 getInstance() {
        return instance;
    }

    private static final CallErrorListener instance = new CallErrorListener();

    @Override
    public void a(u_2 error) {
        ChooseMemberAdapter.logCreateCallError(error);
    }
}
