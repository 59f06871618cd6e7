package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 隐藏调用{@link ServiceIdChatMsgActivity#onMenuItemClicked(List, AdapterView, View, int, long)}的监听器
 */
@NBSInstrumented
final class ServiceIdChatMsgListItemClickListener implements AdapterView.OnItemClickListener {
    private final ServiceIdChatMsgActivity activity;
    /**
     * The list is held by reference, not copied, and every click passes that same list to
     * onMenuItemClicked.
     */
    private final List items;

    private ServiceIdChatMsgListItemClickListener(ServiceIdChatMsgActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Each call binds one activity and one item list, so separate lists need separate listeners.
     */
    public static AdapterView.OnItemClickListener create(ServiceIdChatMsgActivity activity, List items) {
        return new ServiceIdChatMsgListItemClickListener(activity, items);
    }


    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enter and exit bracket the forwarded call for tracing. If onMenuItemClicked throws, exit
        // is skipped.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.onMenuItemClicked(items, parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
