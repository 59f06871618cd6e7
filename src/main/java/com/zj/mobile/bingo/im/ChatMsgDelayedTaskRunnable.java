/*
 * Wraps one RKCloudChatMsgActivity as a Runnable so it can be posted or scheduled; running it
 * calls that activity's runDelayedTask.
 */
package com.zj.mobile.bingo.im;


final class ChatMsgDelayedTaskRunnable implements Runnable {
    private final RKCloudChatMsgActivity activity;

    private ChatMsgDelayedTaskRunnable(RKCloudChatMsgActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RKCloudChatMsgActivity activity) {
        return new ChatMsgDelayedTaskRunnable(activity);
    }

    @Override
    public void run() {
        activity.runDelayedTask();
    }
}
