/*
 * Item click listener that sends each click on an adapter view to
 * MultiImageSelectorFragment.access$3300 for the stored fragment, inside NBSEventTraceEngine
 * item-click enter and exit calls. Unlike ImageSelectItemClickListener it carries no extra
 * position, so it relays exactly what the adapter view reports.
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
final class ImageSelectItemClickDelegate implements AdapterView.OnItemClickListener {
    private final MultiImageSelectorFragment fragment;

    private ImageSelectItemClickDelegate(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(MultiImageSelectorFragment fragment) {
        return new ImageSelectItemClickDelegate(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        MultiImageSelectorFragment.access$3300(fragment, parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
