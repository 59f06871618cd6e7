package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.lang.invoke.LambdaForm$Hidden;

final class TodoResponseCallback implements com.android.volley2.p.b_2 {
    private final UnifiedTodoActivity.PageRecord handler;

    private TodoResponseCallback(UnifiedTodoActivity.PageRecord handler) {
        this.handler = handler;
    }

    public static com.android.volley2.p.b_2 create(UnifiedTodoActivity.PageRecord handler) {
        return new TodoResponseCallback(handler);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        // The cast throws ClassCastException unless the response is a BaseNewResponse or null;
        // null reaches onReported as is.
        handler.onReported((BaseNewResponse) response);
    }
}
