/*
 * Holds an AccountTextWatcher and a string, and waits until the task is run to pass the string to
 * the watcher's setVerifyCode.
 */
package com.zj.mobile.bingo.enterance;


final class LoginActivityThreeRunnable implements Runnable {
    private final AccountTextWatcher watcher;
    private final String text;

    private LoginActivityThreeRunnable(AccountTextWatcher accountTextWatcher, String str) {
        this.watcher = accountTextWatcher;
        this.text = str;
    }

    /**
     * The constructor is private, so instances come only from here.
     */
    public static Runnable create(AccountTextWatcher accountTextWatcher, String str) {
        return new LoginActivityThreeRunnable(accountTextWatcher, str);
    }

    @Override
    public void run() {
        this.watcher.setVerifyCode(this.text);
    }
}
