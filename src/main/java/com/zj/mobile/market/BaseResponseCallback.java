/*
 * Rx Action1 that routes a BaseNewResponse back to an UninstallClickListener together with the
 * index i captured when the action was created.
 */
package com.zj.mobile.market;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.functions.Action1;

final class BaseResponseCallback implements Action1 {

    private final UninstallClickListener outer;
    /**
     * Captured index, handed back with the response unchanged.
     */
    private final int i;

    public static Action1 of(final UninstallClickListener outer, final int i) {
        return new BaseResponseCallback(outer, i);
    }

    private BaseResponseCallback(final UninstallClickListener outer, final int i) {
        this.outer = outer;
        this.i = i;
    }

    @Override
    public void call(final Object arg0) {
        // The emitted value must be a BaseNewResponse, otherwise the cast throws.
        this.outer.onUninstallResponse(this.i, (BaseNewResponse) arg0);
    }
}
