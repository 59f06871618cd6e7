package com.zj.mobile.market;

import com.android.volley2.p;
import com.android.volley2.u_2;

import rx.i_2;

final class ItemSubscriberErrorListener implements p.a_2 {
    private final i_2 subscriber;
    private final InstallRequest outer;

    public static p.a_2 of(InstallRequest outer, final i_2 subscriber) {
        return new ItemSubscriberErrorListener(outer, subscriber);
    }

    private ItemSubscriberErrorListener(InstallRequest outer, final i_2 subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    /**
     * Error counterpart of ItemSubscriberResponseListener: the same InstallRequest and subscriber
     * pair goes to handleError unchanged.
     */
    @Override
    public void a(final u_2 error) {
        this.outer.handleError(this.subscriber, error);
    }
}
