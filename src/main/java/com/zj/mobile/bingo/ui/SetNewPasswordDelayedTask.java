/*
 * Runnable that calls onVerifyErrorDelayed on the VerifyCallback it was created with; running it
 * again repeats the call.
 */
package com.zj.mobile.bingo.ui;


final class SetNewPasswordDelayedTask implements Runnable {
    private final SetNewPasswordActivity.VerifyCallback callback;

    private SetNewPasswordDelayedTask(SetNewPasswordActivity.VerifyCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call makes a new task for the given callback.
     */
    public static Runnable create(SetNewPasswordActivity.VerifyCallback callback) {
        return new SetNewPasswordDelayedTask(callback);
    }

    @Override
    public void run() {
        this.callback.onVerifyErrorDelayed();
    }
}
