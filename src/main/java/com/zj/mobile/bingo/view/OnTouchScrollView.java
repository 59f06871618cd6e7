/*
 * ScrollView that reports every change of scroll position to one ScrollViewListener, passing
 * itself along with the new and previous offsets.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView
 */
public class OnTouchScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(OnTouchScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds a single listener: setting another replaces it, and null stops the callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public OnTouchScrollView(Context context) {
        super(context);
    }

    public OnTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnTouchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the view's own scroll handling is finished before the listener is
        // told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
