package com.zj.mobile.bingo.im;

/**
 * 隐藏调用{@link ServiceIdChatMsgActivity#selectLastItem()}的{@link Runnable}实现类
 */
final class ServiceIdChatMsgRunner implements Runnable {
    private final ServiceIdChatMsgActivity activity;

    private ServiceIdChatMsgRunner(ServiceIdChatMsgActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new runner bound to the given activity. It can be posted more than once.
     */
    public static Runnable create(ServiceIdChatMsgActivity activity) {
        return new ServiceIdChatMsgRunner(activity);
    }


    /**
     * <p>Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        // Runs selectLastItem on whichever thread calls run. No thread switch happens here.
        activity.selectLastItem();
    }
}
