package com.zj.mobile.bingo.api;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance serves every subscription. Each emitted value is passed
 * on to ServerSync.postFrequentFinish, which tells listeners the frequent contacts are saved.
 */
final class SingletonResponseCallback
implements Action1 {
    private static final SingletonResponseCallback instance = new SingletonResponseCallback();

    private SingletonResponseCallback() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object object) {
        ServerSync.postFrequentFinish(object);
    }
}
