/*
 * Wraps a ServiceIdChatMsgActivity as a Runnable so that finishing the page can be posted or
 * delayed; running it calls finishPage on that activity.
 */
package com.zj.mobile.bingo.im;

final class ServiceIdFinishPageRunnable implements Runnable {
    private final ServiceIdChatMsgActivity activity;

    private ServiceIdFinishPageRunnable(ServiceIdChatMsgActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ServiceIdChatMsgActivity activity) {
        return new ServiceIdFinishPageRunnable(activity);
    }

    @Override
    public void run() {
        activity.finishPage();
    }
}
