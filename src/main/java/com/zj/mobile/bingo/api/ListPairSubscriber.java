package com.zj.mobile.bingo.api;

import com.zj.mobile.bingo.bean.FrequentByIdContent;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs the frequent-contact write when subscribed. It hands over the list and both the timestamp
 * sent with the request and the one the server returned.
 */
final class ListPairSubscriber implements Observable.OnSubscribe {
    private final List<FrequentByIdContent> list;
    private final String oldTimestamp;
    private final String timestamp;

    private ListPairSubscriber(List<FrequentByIdContent> list, String oldTimestamp, String timestamp) {
        this.list = list;
        this.oldTimestamp = oldTimestamp;
        this.timestamp = timestamp;
    }

    public static Observable.OnSubscribe create(List<FrequentByIdContent> list, String oldTimestamp,
                                                String timestamp) {
        return new ListPairSubscriber(list, oldTimestamp, timestamp);
    }

    @Override
    public void call(Object subscriber) {
        ServerSync.saveFrequentContacts(list, oldTimestamp, timestamp, (Subscriber) subscriber);
    }
}
