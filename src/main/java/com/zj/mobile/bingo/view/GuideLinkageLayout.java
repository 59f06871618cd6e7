/*
 * Frame layout that passes each touch event to every child in index order, whatever the touch
 * position, and always reports the event as handled.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 引导页导航
 *
 */
public class GuideLinkageLayout extends FrameLayout {

    public GuideLinkageLayout(Context context) {
        super(context);
    }

    public GuideLinkageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLinkageLayout(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The same event object goes to each child unchanged, so coordinates are not shifted by
        // child position. An exception in one child is printed and the loop moves on to the next
        // child.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            try {
                view.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true claims the whole gesture, so its later events keep arriving here.
        return true;
    }
}
