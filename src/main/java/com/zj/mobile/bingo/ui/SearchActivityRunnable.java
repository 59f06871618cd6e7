/*
 * Defers a call to MySearchActivity.openWebPage with three strings fixed at creation. Whatever
 * executes the Runnable decides the thread; run adds no thread switch of its own.
 */
package com.zj.mobile.bingo.ui;


final class SearchActivityRunnable implements Runnable {
    private final MySearchActivity activity;
    private final String first;
    private final String second;
    private final String third;

    private SearchActivityRunnable(MySearchActivity mySearchActivity, String first, String second, String third) {
        this.activity = mySearchActivity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * A new Runnable per call. The strings keep the order given here all the way to openWebPage.
     */
    public static Runnable create(MySearchActivity mySearchActivity, String first, String second, String third) {
        return new SearchActivityRunnable(mySearchActivity, first, second, third);
    }

    @Override
    public void run() {
        // No trace hooks and no null checks; the call runs exactly as captured.
        this.activity.openWebPage(this.first, this.second, this.third);
    }
}
