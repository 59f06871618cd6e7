/*
 * Defers MySearchListActivity.openMessageUrl with a list and an index captured at creation, for
 * whatever later executes the Runnable.
 */
package com.zj.mobile.bingo.ui;

import java.util.List;

final class SearchListIndexTask implements Runnable {
    private final MySearchListActivity activity;
    private final List list;
    /**
     * Passed as is; nothing here checks it against the list's size, so a range error would surface
     * in the activity.
     */
    private final int index;

    private SearchListIndexTask(MySearchListActivity mySearchListActivity, List list, int index) {
        this.activity = mySearchListActivity;
        this.list = list;
        this.index = index;
    }

    /**
     * One Runnable per call, each with its own list and index.
     */
    public static Runnable create(MySearchListActivity mySearchListActivity, List list, int index) {
        return new SearchListIndexTask(mySearchListActivity, list, index);
    }

    @Override
    public void run() {
        this.activity.openMessageUrl(this.list, this.index);
    }
}
