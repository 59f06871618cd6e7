/*
 * Captures a callback and a string so that whoever later runs this task passes that same string to
 * the callback's setVerifyCode.
 */
package com.zj.mobile.bingo.enterance;


final class LoginActivityFourRunnable implements Runnable {
    private final LoginCallback callback;
    private final String text;

    private LoginActivityFourRunnable(LoginCallback loginCallback, String str) {
        this.callback = loginCallback;
        this.text = str;
    }

    public static Runnable create(LoginCallback loginCallback, String str) {
        return new LoginActivityFourRunnable(loginCallback, str);
    }

    @Override
    public void run() {
        // Each run repeats the same call with the stored string.
        this.callback.setVerifyCode(this.text);
    }
}
