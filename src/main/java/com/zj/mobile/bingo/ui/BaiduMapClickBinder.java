/*
 * RxJava Action1 adapter that relays each emitted item, together with the wrapped
 * View.OnClickListener, to the static BaiduMapActivity.invokeClickListener.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;


import rx.functions.Action1;

final class BaiduMapClickBinder implements Action1 {
    private final View.OnClickListener listener;

    private BaiduMapClickBinder(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static Action1 create(View.OnClickListener listener) {
        return new BaiduMapClickBinder(listener);
    }

    @Override
    public void call(Object obj) {
        // The item is cast to Void, so it must be null or a Void; any other object throws
        // ClassCastException.
        BaiduMapActivity.invokeClickListener(listener, (Void) obj);
    }
}
