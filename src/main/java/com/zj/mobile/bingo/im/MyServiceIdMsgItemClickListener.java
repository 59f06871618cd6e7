package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * MyServiceIDMsgListActivity的列表项点击响应事件
 */
@NBSInstrumented
final class MyServiceIdMsgItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * MyServiceIDMsgListActivity对象
     */
    private final MyServiceIDMsgListActivity activity;

    private MyServiceIdMsgItemClickListener(MyServiceIDMsgListActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static AdapterView.OnItemClickListener create(MyServiceIDMsgListActivity activity) {
        return new MyServiceIdMsgItemClickListener(activity);
    }


    /**
     * @param parent   The AbsListView where the click happened
     * @param view     The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enter and exit bracket openServiceChat for tracing. If that call throws, exit is
        // skipped.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.openServiceChat(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
