/*
 * Defers parsing and caching of one app-store XML text until an Observable built on it is
 * subscribed.
 */
package com.zj.mobile.bingo.api;

import rx.Observable;
import rx.Subscriber;

/**
 * Parses and caches the app-store XML given at creation when subscribed.
 */
final class StringSubscriber implements Observable.OnSubscribe {
    private final String xmlResult;

    private StringSubscriber(String xmlResult) {
        this.xmlResult = xmlResult;
    }

    public static Observable.OnSubscribe create(String xmlResult) {
        return new StringSubscriber(xmlResult);
    }

    /**
     * Each subscription runs cacheAppStore again with the same text and passes it that subscriber.
     */
    @Override
    public void call(Object subscriber) {
        ServerSync.cacheAppStore(xmlResult, (Subscriber) subscriber);
    }
}
