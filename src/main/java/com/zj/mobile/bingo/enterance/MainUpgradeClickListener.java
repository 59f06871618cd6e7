/*
 * Binds a VersionUpgradeRsp.Content to a click listener, so a click reaches MainActivity's
 * onUpdateClick with that content and the clicked view, between the click-trace calls.
 */
package com.zj.mobile.bingo.enterance;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;

@NBSInstrumented
final class MainUpgradeClickListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * This is fixed at creation, so every click on this listener passes this same content.
     */
    private final VersionUpgradeRsp.Content content;

    private MainUpgradeClickListener(MainActivity mainActivity, VersionUpgradeRsp.Content content) {
        this.activity = mainActivity;
        this.content = content;
    }

    public static View.OnClickListener create(MainActivity mainActivity, VersionUpgradeRsp.Content content) {
        return new MainUpgradeClickListener(mainActivity, content);
    }

    @Override
    public void onClick(View view) {
        // Enter comes before the forwarded call and exit comes after it.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.activity.onUpdateClick(this.content, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
