/*
 * Adapts an RxJava Action1 to ServiceQrCodeActivity.onBackClicked, so each back-button click that
 * passes the throttle closes the page.
 */
package com.zj.mobile.bingo.im;

import rx.functions.Action1;

/**
 * 回退按钮点击事件响应方法。隐藏的ServiceQrCodeActivity.this.onBackClicked(Void)方法调用。
 */
final class ServiceQrCodeBackAction implements Action1 {
    private final ServiceQrCodeActivity activity;

    private ServiceQrCodeBackAction(ServiceQrCodeActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ServiceQrCodeActivity activity) {
        return new ServiceQrCodeBackAction(activity);
    }


    @Override
    public void call(Object aVoid) {
        // RxView click items are Void, so the cast always succeeds and passes null.
        activity.onBackClicked((Void) aVoid);
    }
}
