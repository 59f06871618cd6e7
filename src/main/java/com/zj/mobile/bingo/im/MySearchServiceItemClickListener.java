package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * MySearchServiceActivity的列表项点击事件响应，隐藏的MySearchServiceActivity.this.onResultItemClick(AdapterView, View, int, long)方法调用
 */
@NBSInstrumented
final class MySearchServiceItemClickListener implements AdapterView.OnItemClickListener {
    private final MySearchServiceActivity activity;

    private MySearchServiceItemClickListener(MySearchServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * Instances are made only here. Each holds the activity that handles result clicks.
     */
    public static AdapterView.OnItemClickListener create(MySearchServiceActivity activity) {
        return new MySearchServiceItemClickListener(activity);
    }


    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enter and exit bracket onResultItemClick so tracing times the activity's handler. If it
        // throws, exit is not called, so keep the three calls in this order.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.onResultItemClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
