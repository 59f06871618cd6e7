package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * MyFollowServiceListActivity的列表项点击响应事件
 */
@NBSInstrumented
final class MyFollowServiceItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 宿主Activity
     */
    private final MyFollowServiceListActivity activity;

    /**
     * Instances come only from create and hold the activity that receives every item click.
     */
    private MyFollowServiceItemClickListener(MyFollowServiceListActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(MyFollowServiceListActivity activity) {
        return new MyFollowServiceItemClickListener(activity);
    }


    /**
     * 列表项点击响应事件。
     *
     * @param parent   The AdapterView where the click happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enter and exit bracket the forwarded call so the trace engine measures the activity's
        // handler. Exit is reached only if the handler returns normally.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.onServiceItemClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
