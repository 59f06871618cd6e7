package com.zj.mobile.bingo.api;

import com.zj.mobile.bingo.im.model.ServiceIdInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs the service and menu write for the list given at creation when subscribed.
 */
final class ListSubscriber implements Observable.OnSubscribe {
    private final List<ServiceIdInfo> list;

    private ListSubscriber(List<ServiceIdInfo> list) {
        this.list = list;
    }

    public static Observable.OnSubscribe create(List<ServiceIdInfo> list) {
        return new ListSubscriber(list);
    }

    @Override
    public void call(Object subscriber) {
        ServerSync.saveServiceMenus(list, (Subscriber) subscriber);
    }
}
