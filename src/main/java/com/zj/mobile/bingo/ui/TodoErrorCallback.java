package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

final class TodoErrorCallback implements com.android.volley2.p.a_2 {
    /**
     * Holds no state, so one shared instance serves every caller; errors go to a static handler.
     */
    private static final TodoErrorCallback INSTANCE = new TodoErrorCallback();

    private TodoErrorCallback() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public void a(com.android.volley2.u_2 error) {
        UnifiedTodoActivity.PageRecord.onReportError(error);
    }
}
