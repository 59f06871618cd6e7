package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 隐藏调用ServiceIdChatMsgNewActivity$5.onMenuListItemClick(List, AdapterView, View, int, long)的监听器
 */
@NBSInstrumented
final class ServiceIdChatMsgNewActivityItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Clicks go to this ServiceIdChatMsgNewActivity$5 object rather than to an activity instance.
     */
    private final ServiceIdChatMsgNewActivity$5 activity;
    /**
     * Kept by reference and passed unchanged to onMenuListItemClick on every click.
     */
    private final List items;

    private ServiceIdChatMsgNewActivityItemClickListener(ServiceIdChatMsgNewActivity$5 activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Each call returns a new listener, so different item lists can be bound separately.
     */
    public static AdapterView.OnItemClickListener create(ServiceIdChatMsgNewActivity$5 activity, List items) {
        return new ServiceIdChatMsgNewActivityItemClickListener(activity, items);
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
        // Enter and exit bracket the forwarded call for tracing. Exit is skipped if the handler
        // throws.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.onMenuListItemClick(items, parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
