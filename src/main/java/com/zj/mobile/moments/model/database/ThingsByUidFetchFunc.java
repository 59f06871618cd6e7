/*
 * Deferred source for the by-uid feed: each call runs store.queryThingPageByUid, so it reads the
 * page and uid set at the time the Observable is subscribed.
 */
package com.zj.mobile.moments.model.database;

import rx.functions.Func0;

/**
 * 一个实现 Func0 的类，用作创建
 */
final class ThingsByUidFetchFunc implements Func0 {
    private final MomentsLocalStore store;

    private ThingsByUidFetchFunc(MomentsLocalStore store) {
        this.store = store;
    }

    @Override
    public Object call() {
        return store.queryThingPageByUid();
    }

    public static Func0 create(MomentsLocalStore store) {
        return new ThingsByUidFetchFunc(store);
    }
}
