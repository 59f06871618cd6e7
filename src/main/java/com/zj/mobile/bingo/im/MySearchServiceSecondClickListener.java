/*
 * Forwards a view click to MySearchServiceActivity.clearSearch and brackets the call with
 * NBSEventTraceEngine enter and exit hooks so the click is traced. Instances come only from
 * create, and each is bound to one activity.
 */
package com.zj.mobile.bingo.im;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * MySearchServiceActivity的点击事件响应，隐藏的MySearchServiceActivity.this.clearSearch(View)方法调用
 */
@NBSInstrumented
final class MySearchServiceSecondClickListener implements View.OnClickListener {
    /**
     * Activity whose clearSearch runs on every click.
     */
    private final MySearchServiceActivity activity;

    private MySearchServiceSecondClickListener(MySearchServiceActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MySearchServiceActivity activity) {
        return new MySearchServiceSecondClickListener(activity);
    }


    @Override
    public void onClick(View v) {
        // The enter and exit hooks pair up around the forwarded call; if clearSearch throws, the
        // exit hook is not reached.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.clearSearch(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
