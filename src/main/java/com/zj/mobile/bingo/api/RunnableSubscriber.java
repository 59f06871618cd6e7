package com.zj.mobile.bingo.api;

import rx.functions.Action1;

/**
 * Runs the completion work given at creation once the groups are saved, so each request needs its
 * own instance.
 */
final class RunnableSubscriber implements Action1 {
    private final Runnable finishionWork;

    private RunnableSubscriber(Runnable finishionWork) {
        this.finishionWork = finishionWork;
    }

    public static Action1 create(Runnable finishionWork) {
        return new RunnableSubscriber(finishionWork);
    }

    @Override
    public void call(Object result) {
        ServerSync.runOnSuccess(finishionWork, result);
    }
}
