/*
 * Adapts an RxJava Action1 to ServiceQrCodeActivity.onShareClicked, so each click on "more" that
 * passes the throttle tries to share the saved picture.
 */
package com.zj.mobile.bingo.im;

import rx.functions.Action1;

/**
 * 更多按钮点击事件响应方法。隐藏的ServiceQrCodeActivity.this.onShareClicked(Void)方法调用。
 */
final class ServiceQrCodeShareAction implements Action1 {
    private final ServiceQrCodeActivity activity;

    private ServiceQrCodeShareAction(ServiceQrCodeActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ServiceQrCodeActivity activity) {
        return new ServiceQrCodeShareAction(activity);
    }


    @Override
    public void call(Object aVoid) {
        // RxView click items are Void, so the cast always succeeds and passes null.
        activity.onShareClicked((Void) aVoid);
    }
}
