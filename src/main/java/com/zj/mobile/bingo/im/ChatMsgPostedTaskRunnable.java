/*
 * Wraps one RKCloudChatMsgActivity as a Runnable so it can be posted or scheduled; running it
 * calls that activity's runPostedTask.
 */
package com.zj.mobile.bingo.im;

final class ChatMsgPostedTaskRunnable implements Runnable {
    private final RKCloudChatMsgActivity activity;

    private ChatMsgPostedTaskRunnable(RKCloudChatMsgActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RKCloudChatMsgActivity activity) {
        return new ChatMsgPostedTaskRunnable(activity);
    }

    @Override
    public void run() {
        activity.runPostedTask();
    }
}
