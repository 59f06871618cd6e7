/*
 * Adapts an RxJava Action1 to onImageClicked on the ImgScaleActivity bound at creation. Only a
 * null value passes the cast to Void.
 */
package com.zj.mobile.bingo.ui;

import rx.functions.Action1;

final class ImgScaleVoidListener implements Action1 {
    private final ImgScaleActivity activity;

    private ImgScaleVoidListener(ImgScaleActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ImgScaleActivity activity) {
        return new ImgScaleVoidListener(activity);
    }

    @Override // // rx.functions.Action1
    public void call(Object value) {
        this.activity.onImageClicked((Void) value);
    }
}
