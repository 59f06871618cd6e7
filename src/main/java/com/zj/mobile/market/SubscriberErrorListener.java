/*
 * Volley error listener that carries only an Rx Subscriber and passes failures to the static
 * UninstallRequest.handleError.
 */
package com.zj.mobile.market;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class SubscriberErrorListener implements Response.ErrorListener {
    private final Subscriber outer;

    public static Response.ErrorListener of(final Subscriber outer) {
        return new SubscriberErrorListener(outer);
    }

    private SubscriberErrorListener(final Subscriber outer) {
        this.outer = outer;
    }

    @Override
    public void a(final VolleyError error) {
        // Static call: no UninstallRequest instance is involved, only the subscriber and the
        // error.
        UninstallRequest.handleError(outer, error);
    }
}
