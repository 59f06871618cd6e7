package com.zj.mobile.bingo.im;

/**
 * 隐藏调用{@link ServiceIdChatMsgNewActivity#finishPage()}的Runnable
 */
final class ServiceIdChatMsgNewLoadRunnable implements Runnable {
    private final ServiceIdChatMsgNewActivity activity;

    private ServiceIdChatMsgNewLoadRunnable(ServiceIdChatMsgNewActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new runnable bound to the given activity.
     */
    public static Runnable create(ServiceIdChatMsgNewActivity activity) {
        return new ServiceIdChatMsgNewLoadRunnable(activity);
    }


    /**
     * <p>Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        // Running this calls finishPage and nothing else, on the thread that runs it.
        activity.finishPage();
    }
}
