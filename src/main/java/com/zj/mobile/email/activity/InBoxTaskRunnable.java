/*
 * Runnable that calls stopRefreshing on the InBoxActivity$8 object it was built with; newInstance
 * is the only way to build one.
 */
package com.zj.mobile.email.activity;

final class InBoxTaskRunnable implements Runnable{
    private final InBoxActivity$8 owner;

    private InBoxTaskRunnable(InBoxActivity$8 owner) {
        this.owner = owner;
    }

    public static Runnable newInstance(InBoxActivity$8 owner) {
        return new InBoxTaskRunnable(owner);
    }

    @Override
    public void run() {
        owner.stopRefreshing();
    }
}
