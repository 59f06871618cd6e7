/*
 * Captures an activity and a list position when it is created so both can be applied later;
 * running it passes them unchanged to RKCloudChatMsgActivity.selectListPosition.
 */
package com.zj.mobile.bingo.im;


final class ChatMsgIndexRunnable implements Runnable {
    private final RKCloudChatMsgActivity activity;
    private final int position;

    private ChatMsgIndexRunnable(RKCloudChatMsgActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static Runnable create(RKCloudChatMsgActivity activity, int position) {
        return new ChatMsgIndexRunnable(activity, position);
    }

    @Override
    public void run() {
        RKCloudChatMsgActivity.selectListPosition(activity, position);
    }
}
