package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 触发{@link ServiceIdChatMsgNewActivity#onMenuItemClick(List, AdapterView, View, int, long)}的监听器
 */
@NBSInstrumented
final class ServiceIdChatMsgNewItemClickListener implements AdapterView.OnItemClickListener {
    private final ServiceIdChatMsgNewActivity activity;
    /**
     * Held by reference, so the handler sees the list as it is at click time.
     */
    private final List items;

    private ServiceIdChatMsgNewItemClickListener(ServiceIdChatMsgNewActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * One listener per activity and item list.
     */
    public static AdapterView.OnItemClickListener create(ServiceIdChatMsgNewActivity activity, List items) {
        return new ServiceIdChatMsgNewItemClickListener(activity, items);
    }


    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enter and exit bracket the call for tracing. Exit runs only when onMenuItemClick returns
        // normally.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.onMenuItemClick(items, parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
