/*
 * Dialog cancel listener that forwards each cancellation, with the cancelled dialog, to
 * onLoadingCancel on the captured BaiduMapActivity.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;


final class BaiduMapCancelListener implements DialogInterface.OnCancelListener {
    private final BaiduMapActivity activity;

    private BaiduMapCancelListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new instance, which keeps a strong reference to the activity for as long
     * as the dialog keeps the listener.
     */
    public static DialogInterface.OnCancelListener create(BaiduMapActivity activity) {
        return new BaiduMapCancelListener(activity);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.onLoadingCancel(dialogInterface);
    }
}
