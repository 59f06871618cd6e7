package com.calvodor.chat.demo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pager of the image viewer: leaves the touch to the page's picture while it is zoomed, so a
 * drag moves the picture instead of turning the page.
 */
public class RKCloudChatTouchImageViewPager extends ViewPager {

    public interface OnImageTouchListener {
        /** the picture view of the page, or null when it is not loaded yet */
        View getItemView(int position);
    }

    private OnImageTouchListener listener;

    public RKCloudChatTouchImageViewPager(Context context) {
        super(context);
    }

    public RKCloudChatTouchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRKCloudChatTouchImageViewListener(OnImageTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null) {
            View view = listener.getItemView(getCurrentItem());
            if (view instanceof RKCloudChatTouchImageView && (((RKCloudChatTouchImageView) view).isZoomed()
                    || ev.getPointerCount() > 1)) {
                return false;
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // a pointer index the pager lost during a pinch
            return false;
        }
    }
}
