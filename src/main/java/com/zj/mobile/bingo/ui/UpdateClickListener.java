/*
 * Click listener for the upgrade dialog's update button: the factory binds an AboutActivity and a
 * VersionUpgradeRsp.Content, and each click calls downloadUpdate with that content and the clicked
 * view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;

/**
 * Update button of the upgrade dialog: hands the version info to AboutActivity.downloadUpdate.
 */
@NBSInstrumented
final class UpdateClickListener implements View.OnClickListener {
    private final AboutActivity activity;
    private final VersionUpgradeRsp.Content updateInfo;

    private UpdateClickListener(AboutActivity activity, VersionUpgradeRsp.Content updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    public static View.OnClickListener create(AboutActivity activity, VersionUpgradeRsp.Content updateInfo) {
        return new UpdateClickListener(activity, updateInfo);
    }

    @Override
    public void onClick(View v) {
        // Enter and exit bracket the call for the tracing engine; exit runs only if downloadUpdate
        // returns normally.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.downloadUpdate(updateInfo, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
