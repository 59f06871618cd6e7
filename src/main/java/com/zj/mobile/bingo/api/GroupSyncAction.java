package com.zj.mobile.bingo.api;

import rx.Observable;
import rx.Subscriber;

/**
 * When subscribed, this runs handleGroupResponse for one response, with the argument cast to Subscriber
 * as the subscriber.
 */
final class GroupSyncAction implements Observable.OnSubscribe {
    private final String payload;
    private final String lastTimestamp;

    private GroupSyncAction(String payload, String lastTimestamp) {
        this.payload = payload;
        this.lastTimestamp=lastTimestamp;
    }

    public static Observable.OnSubscribe create(String payload,String timestamp) {
        return new GroupSyncAction(payload,timestamp);
    }

    @Override
    public void call(Object o) {
        ApiRequester.handleGroupResponse(payload,lastTimestamp, (Subscriber) o);
    }
}
