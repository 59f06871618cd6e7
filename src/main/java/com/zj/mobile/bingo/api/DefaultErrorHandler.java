package com.zj.mobile.bingo.api;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance serves every subscription. The value emitted after the
 * group changes are saved goes to ServerSync.ignoreGroupChanges.
 */
final class DefaultErrorHandler implements Action1 {
    private static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();

    private DefaultErrorHandler() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object result) {
        ServerSync.ignoreGroupChanges(result);
    }
}
