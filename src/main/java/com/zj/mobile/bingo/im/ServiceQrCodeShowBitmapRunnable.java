package com.zj.mobile.bingo.im;

import android.graphics.Bitmap;

/**
 * 在二维码控件上显示生成的二维码图片
 */
final class ServiceQrCodeShowBitmapRunnable implements Runnable {
    private final ServiceQrCodeActivity activity;
    /**
     * The caller checked this bitmap was not recycled before posting. It must stay unrecycled
     * until run puts it on the view.
     */
    private final Bitmap bitmap;

    private ServiceQrCodeShowBitmapRunnable(ServiceQrCodeActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public static Runnable create(ServiceQrCodeActivity activity, Bitmap bitmap) {
        return new ServiceQrCodeShowBitmapRunnable(activity, bitmap);
    }


    /**
     * <p>Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        // Runs on the thread that handles the post. Here that is the QR image view's queue.
        activity.showQrCode(bitmap);
    }
}
