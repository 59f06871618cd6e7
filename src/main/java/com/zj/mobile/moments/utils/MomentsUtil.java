package com.zj.mobile.moments.utils;

import android.app.Activity;

import com.zj.mobile.moments.listener.LikeStateListener;

/**
 * Set-up of a screen with text input.
 */
public class MomentsUtil {

    /**
     * Tells listener (keyboard height in px, shown) whenever the soft keyboard of activity opens or
     * closes.
     */
    public static void init(Activity activity, LikeStateListener listener) {
        DensityUtil.register(activity, listener);
    }
}
