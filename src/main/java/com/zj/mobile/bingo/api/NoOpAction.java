/*
 * A stateless shared Action1 that receives the group sync stream's single value and passes it to
 * ApiRequester.ignore, which does nothing with it.
 */
package com.zj.mobile.bingo.api;

import rx.functions.Action1;

final class NoOpAction implements Action1 {
    private static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object ignored) {
        ApiRequester.ignore(ignored);
    }
}
