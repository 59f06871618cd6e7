package com.zj.mobile.market;

import com.android.volley2.p;
import com.android.volley2.u_2;

import rx.i_2;

final class SubscriberErrorListener implements p.a_2 {
    private final i_2 outer;

    public static p.a_2 of(final i_2 outer) {
        return new SubscriberErrorListener(outer);
    }

    private SubscriberErrorListener(final i_2 outer) {
        this.outer = outer;
    }

    /**
     * Routes the error to the static UninstallRequest.handleError, with the outer this listener
     * was built with.
     */
    @Override
    public void a(final u_2 error) {
        UninstallRequest.handleError(outer, error);
    }
}
