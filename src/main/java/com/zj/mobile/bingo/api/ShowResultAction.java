package com.zj.mobile.bingo.api;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance serves every subscription. The value emitted after the
 * app store is cached goes to ServerSync.ignoreAppStoreResult.
 */
final class ShowResultAction implements Action1 {
    private static final ShowResultAction INSTANCE = new ShowResultAction();

    private ShowResultAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object result) {
        ServerSync.ignoreAppStoreResult(result);
    }
}
