/*
 * Item click listener that pairs a position fixed at creation with the position of the clicked
 * item and passes both to the fragment's handleItemClick, inside NBSEventTraceEngine item-click
 * enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnItemClickListener
 */
@NBSInstrumented
final class ImageSelectItemClickListener implements AdapterView.OnItemClickListener {
    private final MultiImageSelectorFragment fragment;
    /**
     * Position supplied to create, which is not the same value as the onItemClick parameter of the
     * same name that holds the clicked row.
     */
    private final int position;

    private ImageSelectItemClickListener(MultiImageSelectorFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static AdapterView.OnItemClickListener create(
            MultiImageSelectorFragment fragment, int position) {
        return new ImageSelectItemClickListener(fragment, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // this.position is needed because the parameter shadows the field; a listener built with 2
        // and clicked on row 5 calls handleItemClick(2, parent, view, 5, id).
        fragment.handleItemClick(this.position, parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
