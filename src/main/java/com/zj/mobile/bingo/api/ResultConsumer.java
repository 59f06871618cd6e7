package com.zj.mobile.bingo.api;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance serves every subscription. The value emitted after the
 * service lists are saved goes to ServerSync.ignoreServiceResult.
 */
final class ResultConsumer implements Action1 {
    private static final ResultConsumer INSTANCE = new ResultConsumer();

    private ResultConsumer() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object result) {
        ServerSync.ignoreServiceResult(result);
    }
}
