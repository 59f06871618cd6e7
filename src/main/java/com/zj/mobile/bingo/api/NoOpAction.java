package com.zj.mobile.bingo.api;

import rx.b.b_2;

/**
 * A shared, stateless action that discards every value passed to it.
 */
final class NoOpAction implements b_2 {
    private static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {
    }

    public static b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object ignored) {
        ApiRequester.ignore(ignored);
    }
}
