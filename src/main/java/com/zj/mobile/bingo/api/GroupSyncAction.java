package com.zj.mobile.bingo.api;

import rx.c_2;
import rx.i_2;

/**
 * When subscribed, this runs handleGroupResponse for one response, with the argument cast to i_2
 * as the subscriber.
 */
final class GroupSyncAction implements c_2.a_2 {
    private final String payload;
    private final String lastTimestamp;

    private GroupSyncAction(String payload, String lastTimestamp) {
        this.payload = payload;
        this.lastTimestamp=lastTimestamp;
    }

    public static c_2.a_2 create(String payload,String timestamp) {
        return new GroupSyncAction(payload,timestamp);
    }

    @Override
    public void call(Object o) {
        ApiRequester.handleGroupResponse(payload,lastTimestamp, (i_2) o);
    }
}
