/*
 * Download callback for a plugin package: success is only logged, while failure copies the six
 * stored strings into a Bundle under keys of the same names and sends it with what 6 to
 * activity.handler. The fields and activity must be set before a failure arrives, since
 * onDownloadFailed reads them at that moment.
 */
package com.zj.mobile.bingo.ui;

import android.os.Bundle;
import android.os.Message;

import com.zj.mobile.bingo.util.DownloadCallback;
import com.zj.mobile.bingo.util.LogUtil;

class PluginDownloadCallback extends DownloadCallback {
    String filePath;
    //插件包名称
    String packageName;
    //插件包下载地址
    String url;
    String fileSize;
    String name;
    String version;
    PluginDoingActivity activity;

    @Override
    public void onDownloadSuccess() {
        LogUtil.info("下载完成");
    }

    @Override
    public void onDownloadFailed() {
        LogUtil.error("下载失败");
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("packageName", packageName);
        bundle.putString("url", url);
        bundle.putString("fileSize", fileSize);
        bundle.putString("name", name);
        bundle.putString("version", version);
        Message m = new Message();
        m.what = 6;
        m.setData(bundle);
        activity.handler.sendMessage(m);
    }
}
