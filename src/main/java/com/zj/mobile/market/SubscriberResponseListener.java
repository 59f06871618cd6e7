/*
 * Volley success listener carrying only an Rx Subscriber; it casts the response to BaseNewResponse
 * and passes both to the static UninstallRequest.handleResponse.
 */
package com.zj.mobile.market;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.Subscriber;

final class SubscriberResponseListener implements Response.Listener {
    private final Subscriber outer;

    private SubscriberResponseListener(final Subscriber outer) {
        this.outer = outer;
    }
    public static Response.Listener of(final Subscriber outer) {
        return new SubscriberResponseListener(outer);
    }

    @Override
    public void a(final Object app) {
        // A response of any other type makes the cast throw ClassCastException.
        UninstallRequest.handleResponse(outer, (BaseNewResponse) app);
    }
}
