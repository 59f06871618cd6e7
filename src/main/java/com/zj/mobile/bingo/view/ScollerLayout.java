/*
 * Provides a LinearLayout whose content can be scrolled smoothly to a target offset.
 * setScrollOffset starts a Scroller animation from the current scroll position. Each later
 * computeScroll applies the Scroller's current point and requests another frame until the
 * animation ends.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScollerLayout extends LinearLayout {
    private Scroller scroller;

    public ScollerLayout(Context context) {
        super(context);
        initScroller(context);
    }

    public ScollerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public ScollerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    private void initScroller(Context vContext) {
        scroller = new Scroller(vContext);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, which stops the
        // postInvalidate loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 平滑滚动到 (x, y)
     */
    public void setScrollOffset(int x, int y) {
        // The Scroller takes a start point and a distance, so the target is turned into a delta.
        // Example: at scrollY 100, a target of 0 gives dy = -100.
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        invalidate();
    }
}
