/*
 * Volley success listener bound to an InstallRequest and an Rx Subscriber; the untyped response is
 * cast and handed, with that subscriber, to the request's handleResponse.
 */
package com.zj.mobile.market;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.Subscriber;

final class ItemSubscriberResponseListener implements Response.Listener {
    private final Subscriber subscriber;
    private final InstallRequest outer;
    private ItemSubscriberResponseListener(InstallRequest outer, final Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }
    /**
     * Takes the same pair as ItemSubscriberErrorListener.of, so both listeners for one request can
     * be built from one request and subscriber.
     */
    public static Response.Listener of(InstallRequest outer, final Subscriber subscriber) {
        return new ItemSubscriberResponseListener(outer,subscriber);
    }

    @Override
    public void a(final Object app) {
        // The response must be a BaseNewResponse or the cast throws ClassCastException.
        this.outer.handleResponse(this.subscriber, (BaseNewResponse) app);
    }
}
