package com.zj.mobile.bingo.im;

/**
 * 隐藏调用{@link RKCloudChatGroupManageActivity#postMessage(int, int, Object)}
 */
final class RKCloudChatGroupManageRunnable implements Runnable {
    private final RKCloudChatGroupManageActivity activity;
    /**
     * The two ints and the data are fixed at create time and passed unchanged on every run, so
     * running it again repeats the same message.
     */
    private final int arg1;
    private final int arg2;
    private final Object data;

    private RKCloudChatGroupManageRunnable(RKCloudChatGroupManageActivity activity,
                                           int arg1, int arg2, Object data) {
        this.activity = activity;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.data = data;
    }

    public static Runnable create(RKCloudChatGroupManageActivity activity, int arg1, int arg2, Object data) {
        return new RKCloudChatGroupManageRunnable(activity, arg1, arg2, data);
    }


    /**
     * <p>Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        // Calls postMessage on the thread that runs this. No switch to the UI thread happens here.
        activity.postMessage(arg1, arg2, data);
    }
}
