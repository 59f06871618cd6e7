/*
 * Volley error listener bound to an InstallRequest and an Rx Subscriber, so a failed request is
 * handed to the request's handleError along with the subscriber waiting on it.
 */
package com.zj.mobile.market;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ItemSubscriberErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;
    private final InstallRequest outer;

    public static Response.ErrorListener of(InstallRequest outer, final Subscriber subscriber) {
        return new ItemSubscriberErrorListener(outer, subscriber);
    }

    private ItemSubscriberErrorListener(InstallRequest outer, final Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public void a(final VolleyError error) {
        // Both captured values go to handleError; this listener does not call the subscriber
        // itself.
        this.outer.handleError(this.subscriber, error);
    }
}
