package com.zj.mobile.bingo.im;

import android.view.MotionEvent;
import android.view.View;

/**
 * 隐藏调用{@link ServiceIdChatMsgNewActivity#shouldInterceptTouch(View, MotionEvent)}的触摸监听器
 */
final class ServiceIdChatMsgNewTouchListener implements View.OnTouchListener {
    /**
     * A single shared instance, since the listener holds no state and its target is static.
     */
    private static final ServiceIdChatMsgNewTouchListener INSTANCE = new ServiceIdChatMsgNewTouchListener();

    private ServiceIdChatMsgNewTouchListener() {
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
        // True consumes the event before the view sees it. interceptPopupTouch alone decides
        // whether it does.
        return ServiceIdChatMsgNewActivity.interceptPopupTouch(v, event);
    }
}
