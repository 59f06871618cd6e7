/*
 * Volley success listener that hands each response to the dispatcher's onEndMeetingSuccess. The
 * raw Object is cast to ContentResponse, so the request it is attached to must deliver that type
 * or the cast throws.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.ContentResponse;

final class ContentResponseListener
implements Response.Listener {
    private final MessageDispatcher owner;

    private ContentResponseListener(MessageDispatcher messageDispatcher) {
        this.owner = messageDispatcher;
    }

    public static Response.Listener create(MessageDispatcher messageDispatcher) {
        return new ContentResponseListener(messageDispatcher);
    }

    @Override
    public void onResponse(Object object) {
        this.owner.onEndMeetingSuccess((ContentResponse)object);
    }
}
