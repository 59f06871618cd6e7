/*
 * Defers MySearchListActivity.openWebUrl with three strings fixed at creation. Whoever executes
 * the Runnable chooses the thread, because run switches none itself.
 */
package com.zj.mobile.bingo.ui;


final class SearchListTask implements Runnable {
    private final MySearchListActivity activity;
    private final String first;
    private final String second;
    private final String third;

    private SearchListTask(MySearchListActivity mySearchListActivity, String first, String second, String third) {
        this.activity = mySearchListActivity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Each call yields a new Runnable. The strings keep their order through to openWebUrl.
     */
    public static Runnable create(MySearchListActivity mySearchListActivity, String first, String second, String third) {
        return new SearchListTask(mySearchListActivity, first, second, third);
    }

    @Override
    public void run() {
        // No trace hooks or checks; null strings reach the activity as given.
        this.activity.openWebUrl(this.first, this.second, this.third);
    }
}
