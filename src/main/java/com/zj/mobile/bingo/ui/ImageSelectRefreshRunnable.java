/*
 * Deferred task that, when run, calls MultiImageSelectorFragment.access$3000 with the fragment,
 * position and adapter view captured at creation.
 */
package com.zj.mobile.bingo.ui;

import android.widget.AdapterView;

/**
 * an implementation of Runnable
 */
final class ImageSelectRefreshRunnable implements Runnable {
    private final MultiImageSelectorFragment fragment;
    private final int position;
    private final AdapterView view;

    private ImageSelectRefreshRunnable(MultiImageSelectorFragment fragment,
            int position, AdapterView view) {
        this.fragment = fragment;
        this.position = position;
        this.view = view;
    }

    /**
     * Only references are stored here, so the call acts on the fragment and view as they are when
     * run executes, not as they were when this task was built.
     */
    public static Runnable create(MultiImageSelectorFragment fragment,
            int position, AdapterView view) {
        return new ImageSelectRefreshRunnable(fragment, position, view);
    }

    @Override
    public void run() {
        MultiImageSelectorFragment.access$3000(fragment, position, view);
    }
}
