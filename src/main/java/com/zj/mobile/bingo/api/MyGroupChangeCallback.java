/*
 * Rx OnSubscribe that carries a group-status response and the timestamp sent with its request.
 * When subscribed, it calls ServerSync.saveGroupChanges with the subscriber, so the database work
 * runs on the scheduler chosen by subscribeOn, which saveMyGroupStatus sets to io.
 */
package com.zj.mobile.bingo.api;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

import rx.Observable;
import rx.Subscriber;

final class MyGroupChangeCallback implements Observable.OnSubscribe {
    private final QueryMyGroupResponse response;
    private final String timestamp;

    private MyGroupChangeCallback(QueryMyGroupResponse response, String timestamp) {
        this.response = response;
        this.timestamp = timestamp;
    }

    public static Observable.OnSubscribe create(QueryMyGroupResponse response, String timestamp) {
        return new MyGroupChangeCallback(response, timestamp);
    }

    @Override
    public void call(Object subscriber) {
        ServerSync.saveGroupChanges(response, timestamp, (Subscriber) subscriber);
    }
}
