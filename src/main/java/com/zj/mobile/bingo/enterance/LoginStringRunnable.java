/*
 * Waits until the task is run to call the login activity's initUserSession with a string captured
 * at creation.
 */
package com.zj.mobile.bingo.enterance;

final class LoginStringRunnable implements Runnable {
    private final LoginActivity activity;
    private final String text;

    private LoginStringRunnable(LoginActivity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    public static Runnable create(LoginActivity activity, String str) {
        return new LoginStringRunnable(activity, str);
    }

    @Override
    public void run() {
        // Every run uses the same string.
        this.activity.initUserSession(this.text);
    }
}
