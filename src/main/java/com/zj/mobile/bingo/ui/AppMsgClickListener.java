/*
 * Binds one AppMsgPushBean to a click handler. A click on the view is traced by
 * NBSEventTraceEngine and handed, with that bean, to MySearchNewActivity.onMessageClick.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.AppMsgPushBean;

@NBSInstrumented
final class AppMsgClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * Fixed at creation, so every click on this listener reports the same bean.
     */
    private final AppMsgPushBean bean;

    private AppMsgClickListener(MySearchNewActivity activity, AppMsgPushBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, AppMsgPushBean bean) {
        return new AppMsgClickListener(activity, bean);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the delegated call, so the trace spans exactly the
        // handler's work.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onMessageClick(bean, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
