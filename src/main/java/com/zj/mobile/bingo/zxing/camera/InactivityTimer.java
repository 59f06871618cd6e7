/*
 * Chooses in start() whether scan feedback is allowed from the current ringer mode, and when it
 * is, onResult() vibrates briefly. Until start() has been called, enabled is false and onResult()
 * does nothing.
 */
package com.zj.mobile.bingo.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

/**
 * 扫描成功的提示：铃声模式为正常时才提示，识别到结果时振动一下
 */
public final class InactivityTimer {

    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private boolean enabled;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    /** 每次回到扫描页时按当前铃声模式决定是否提示 */
    public void start() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as normal mode. Silent and vibrate modes turn the
        // feedback off.
        enabled = audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void onResult() {
        if (!enabled) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The vibration is a single 200 ms pulse.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
