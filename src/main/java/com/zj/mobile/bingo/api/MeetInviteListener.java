/*
 * Volley success listener that pairs a fixed tag string with each response, casts the response to
 * MeetInviteResponse and passes both to the dispatcher's handleMeetInviteResponse; a response of
 * another type fails the cast.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.MeetInviteResponse;

final class MeetInviteListener
implements Response.Listener {
    private final MessageDispatcher owner;
    private final String tag;

    private MeetInviteListener(MessageDispatcher messageDispatcher, String string) {
        this.owner = messageDispatcher;
        this.tag = string;
    }

    public static Response.Listener create(MessageDispatcher messageDispatcher, String string) {
        return new MeetInviteListener(messageDispatcher, string);
    }

    @Override
    public void onResponse(Object object) {
        this.owner.handleMeetInviteResponse(this.tag, (MeetInviteResponse)object);
    }
}
