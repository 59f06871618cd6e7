/*
 * Finishes the given Activity whether its dialog is confirmed or cancelled, so one instance can
 * serve as both the button listener and the cancel listener.
 */
package com.zj.mobile.bingo.zxing.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 相机出错对话框的确定/取消：关闭扫描页面
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activityToFinish.finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any button finishes the activity.
        activityToFinish.finish();
    }
}
