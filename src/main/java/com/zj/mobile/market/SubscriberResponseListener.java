package com.zj.mobile.market;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.i_2;

final class SubscriberResponseListener implements Response.Listener {
    private final i_2 outer;

    private SubscriberResponseListener(final i_2 outer) {
        this.outer = outer;
    }
    public static Response.Listener of(final i_2 outer) {
        return new SubscriberResponseListener(outer);
    }

    /**
     * Delegates to the static UninstallRequest.handleResponse with the captured outer; the
     * argument is cast to BaseNewResponse first.
     */
    @Override
    public void a(final Object app) {
        UninstallRequest.handleResponse(outer, (BaseNewResponse) app);
    }
}
