package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Lets onVerifyErrorDelayed be posted for later. It runs on whichever thread executes this
 * Runnable.
 */
final class SetNewPasswordDelayedTask implements Runnable {
    private final SetNewPasswordActivity.VerifyCallback callback;

    private SetNewPasswordDelayedTask(SetNewPasswordActivity.VerifyCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(SetNewPasswordActivity.VerifyCallback callback) {
        return new SetNewPasswordDelayedTask(callback);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.callback.onVerifyErrorDelayed();
    }
}
