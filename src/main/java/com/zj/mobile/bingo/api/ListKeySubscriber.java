package com.zj.mobile.bingo.api;

import com.zj.mobile.bingo.bean.MyGroupInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs the all-groups write when subscribed. It hands over the groups, the timestamp sent with the
 * request and the one the server returned.
 */
final class ListKeySubscriber implements Observable.OnSubscribe {
    private final List<MyGroupInfo> list;
    private final String oldTimestamp;
    private final String timestamp;

    private ListKeySubscriber(List<MyGroupInfo> list, String oldTimestamp, String timestamp) {
        this.list = list;
        this.oldTimestamp = oldTimestamp;
        this.timestamp = timestamp;
    }

    public static Observable.OnSubscribe create(List<MyGroupInfo> list, String oldTimestamp,
                                                String timestamp) {
        return new ListKeySubscriber(list, oldTimestamp, timestamp);
    }

    @Override
    public void call(Object subscriber) {
        ServerSync.saveMyGroupMembers(list, oldTimestamp, timestamp, (Subscriber) subscriber);
    }
}
