/*
 * Implements LikeStateListener but sends each state change, an int and a boolean, to the login
 * activity's onSoftKeyboardChanged.
 */
package com.zj.mobile.bingo.enterance;

import com.zj.mobile.moments.listener.LikeStateListener;

final class LoginSelectionListener implements LikeStateListener {
    private final LoginActivity activity;

    private LoginSelectionListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static LikeStateListener create(LoginActivity activity) {
        return new LoginSelectionListener(activity);
    }

    @Override
    public void onLikeStateChanged(int i, boolean z) {
        // Both arguments pass through unchanged and in the same order.
        this.activity.onSoftKeyboardChanged(i, z);
    }
}
