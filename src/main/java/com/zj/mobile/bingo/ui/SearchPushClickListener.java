/*
 * Click listener that passes the AppMsgPushBean captured at creation and the clicked view to the
 * activity's onMessageClick, inside NBSEventTraceEngine click enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.AppMsgPushBean;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchPushClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    private final AppMsgPushBean bean;

    private SearchPushClickListener(MySearchActivity activity, AppMsgPushBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public static View.OnClickListener create(MySearchActivity activity, AppMsgPushBean bean) {
        return new SearchPushClickListener(activity, bean);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The bean is always the one given to create, so a view bound to a different bean needs a
        // newly built listener.
        activity.onMessageClick(bean, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
