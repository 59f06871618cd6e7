package com.zj.mobile.market;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.i_2;

final class ItemSubscriberErrorListener implements Response.ErrorListener {
    private final i_2 subscriber;
    private final InstallRequest outer;

    public static Response.ErrorListener of(InstallRequest outer, final i_2 subscriber) {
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
    public void a(final VolleyError error) {
        this.outer.handleError(this.subscriber, error);
    }
}
