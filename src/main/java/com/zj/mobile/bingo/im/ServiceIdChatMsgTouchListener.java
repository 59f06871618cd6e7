package com.zj.mobile.bingo.im;

import android.view.MotionEvent;
import android.view.View;

/**
 * 隐藏调用{@link ServiceIdChatMsgActivity#ignoreTouch(View, MotionEvent)}的触摸监听器
 */
final class ServiceIdChatMsgTouchListener implements View.OnTouchListener {
    /**
     * The listener has no fields and ignoreTouch is static, so one instance serves every view.
     */
    private static final ServiceIdChatMsgTouchListener INSTANCE = new ServiceIdChatMsgTouchListener();

    private ServiceIdChatMsgTouchListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }


    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True consumes the event so the view does not handle it itself. The decision rests
        // entirely with ignoreTouch.
        return ServiceIdChatMsgActivity.ignoreTouch(v, event);
    }
}
