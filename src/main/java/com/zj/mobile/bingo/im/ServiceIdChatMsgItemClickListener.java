package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 隐藏调用{@link ServiceIdChatMsgActivity#showSubMenu(List, AdapterView, View, int, long)}的监听器
 */
@NBSInstrumented
final class ServiceIdChatMsgItemClickListener implements AdapterView.OnItemClickListener {
    private final ServiceIdChatMsgActivity activity;
    /**
     * The list passed to create is kept by reference and given to showSubMenu on each click, so
     * later changes to it are seen here.
     */
    private final List items;

    private ServiceIdChatMsgItemClickListener(ServiceIdChatMsgActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * A new listener is created for each list, so each menu view can carry its own items.
     */
    public static AdapterView.OnItemClickListener create(ServiceIdChatMsgActivity activity, List items) {
        return new ServiceIdChatMsgItemClickListener(activity, items);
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
        // Enter and exit bracket the forwarded call so tracing times showSubMenu. Exit runs only
        // if the handler returns normally.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.showSubMenu(items, parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
