/*
 * Forwards a view click to MySearchServiceActivity.onBackClicked and brackets the call with
 * NBSEventTraceEngine enter and exit hooks so the click is traced. Instances come only from
 * create, and each is bound to one activity.
 */
package com.zj.mobile.bingo.im;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * MySearchServiceActivity的点击事件响应，隐藏的MySearchServiceActivity.this.onBackClicked(View)方法调用
 */
@NBSInstrumented
final class MySearchServiceFirstClickListener implements View.OnClickListener {
    /**
     * Activity that receives every click this listener handles.
     */
    private final MySearchServiceActivity activity;

    private MySearchServiceFirstClickListener(MySearchServiceActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MySearchServiceActivity activity) {
        return new MySearchServiceFirstClickListener(activity);
    }


    @Override
    public void onClick(View v) {
        // The enter and exit hooks pair up around the forwarded call; if onBackClicked throws, the
        // exit hook is not reached.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onBackClicked(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
