package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Running this calls bridge.goBackOrFinish, the same action as WebAppReloadTask, with no other
 * state.
 */
final class WebAppPauseTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;

    private WebAppPauseTask(WebViewActivity.WebAppInterface bridge) {
        this.bridge = bridge;
    }

    public static Runnable create(WebViewActivity.WebAppInterface bridge) {
        return new WebAppPauseTask(bridge);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        bridge.goBackOrFinish();
    }
}
