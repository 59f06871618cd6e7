/*
 * Volley success listener that casts each response to BaseNewResponse and hands it to onReported
 * on the captured UnifiedTodoActivity.PageRecord.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.BaseNewResponse;


final class TodoResponseCallback implements com.android.volley.Response.Listener {
    private final UnifiedTodoActivity.PageRecord handler;

    private TodoResponseCallback(UnifiedTodoActivity.PageRecord handler) {
        this.handler = handler;
    }

    public static com.android.volley.Response.Listener create(UnifiedTodoActivity.PageRecord handler) {
        return new TodoResponseCallback(handler);
    }

    @Override
    public void onResponse(Object response) {
        // A response of any type other than BaseNewResponse makes the cast throw
        // ClassCastException before onReported runs.
        handler.onReported((BaseNewResponse) response);
    }
}
