/*
 * Deferred source for the all-users feed: call runs store.queryThingPage at subscription, so it
 * reads the page value current at that moment.
 */
package com.zj.mobile.moments.model.database;

import rx.functions.Func0;

/**
 * 一个实现 Func0 的类，用作创建
 */
final class ThingsFetchFunc implements Func0 {
    private final MomentsLocalStore store;

    private ThingsFetchFunc(MomentsLocalStore store) {
        this.store = store;
    }

    @Override
    public Object call() {
        return store.queryThingPage();
    }

    public static Func0 create(MomentsLocalStore store) {
        return new ThingsFetchFunc(store);
    }
}
