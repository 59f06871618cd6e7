/*
 * Wraps GridAdapter.refresh() as a Runnable bound to one adapter, so the refresh can be queued and
 * run later by whatever executes it.
 */
package com.zj.mobile.bingo.ui;

final class FeedBackRunnable implements Runnable {
    private final FeedBackActivity.GridAdapter adapter;

    private FeedBackRunnable(FeedBackActivity.GridAdapter adapter) {
        this.adapter = adapter;
    }

    public static Runnable create(FeedBackActivity.GridAdapter adapter) {
        return new FeedBackRunnable(adapter);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.adapter.refresh();
    }
}
