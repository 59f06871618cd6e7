/*
 * Wraps one RKCloudChatMsgActivity as a Runnable so it can be posted or scheduled; running it
 * calls that activity's runPendingTask.
 */
package com.zj.mobile.bingo.im;


final class ChatMsgPendingTaskRunnable implements Runnable {
    private final RKCloudChatMsgActivity activity;

    private ChatMsgPendingTaskRunnable(RKCloudChatMsgActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RKCloudChatMsgActivity activity) {
        return new ChatMsgPendingTaskRunnable(activity);
    }

    @Override
    public void run() {
        activity.runPendingTask();
    }
}
