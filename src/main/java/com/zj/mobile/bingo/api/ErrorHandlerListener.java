/*
 * Volley error listener that forwards each VolleyError to the static
 * MessageDispatcher.onEndMeetingError, the failure side matching ContentResponseListener's
 * onEndMeetingSuccess path.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorHandlerListener
implements Response.ErrorListener {
    private final MessageDispatcher owner;

    private ErrorHandlerListener(MessageDispatcher messageDispatcher) {
        this.owner = messageDispatcher;
    }

    public static Response.ErrorListener create(MessageDispatcher messageDispatcher) {
        return new ErrorHandlerListener(messageDispatcher);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        MessageDispatcher.onEndMeetingError(volleyError);
    }
}
