package com.zj.mobile.market;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.b.b_2;

final class BaseResponseCallback implements b_2 {

    private final UninstallClickListener outer;
    private final int i;

    public static b_2 of(final UninstallClickListener outer, final int i) {
        return new BaseResponseCallback(outer, i);
    }

    private BaseResponseCallback(final UninstallClickListener outer, final int i) {
        this.outer = outer;
        this.i = i;
    }

    /**
     * Sends the i captured at creation along with the response; a non-BaseNewResponse argument
     * throws ClassCastException.
     */
    @Override
    public void call(final Object arg0) {
        this.outer.onUninstallResponse(this.i, (BaseNewResponse) arg0);
    }
}
