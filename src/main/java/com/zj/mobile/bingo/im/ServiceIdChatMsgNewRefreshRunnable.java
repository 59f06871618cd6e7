package com.zj.mobile.bingo.im;

/**
 * A Runnable that calls scrollToLatest on the bound activity each time it runs.
 */
final class ServiceIdChatMsgNewRefreshRunnable implements Runnable {
    private final ServiceIdChatMsgNewActivity activity;

    private ServiceIdChatMsgNewRefreshRunnable(ServiceIdChatMsgNewActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ServiceIdChatMsgNewActivity activity) {
        return new ServiceIdChatMsgNewRefreshRunnable(activity);
    }


    /**
     * <p>Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        // No thread switch happens here. The caller decides which thread runs this.
        activity.scrollToLatest();
    }
}
