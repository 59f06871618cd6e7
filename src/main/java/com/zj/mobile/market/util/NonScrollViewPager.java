/*
 * A ViewPager whose swiping is switched off until setScanScroll(true) is called. Both touch hooks
 * hand over to ViewPager only while the flag is set. Otherwise they return false, so the pager
 * neither intercepts touches meant for its children nor consumes touches itself.
 */
package com.zj.mobile.market.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonScrollViewPager
        extends ViewPager
{
    /**
     * Starts as false, so a new pager ignores swipes, though pages can still be changed from code.
     */
    private boolean scanScrollEnabled = false;

    public NonScrollViewPager(Context context)
    {
        super(context);
    }

    public NonScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScanScroll(boolean flag)
    {
        scanScrollEnabled = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(motionEvent);

        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        if (scanScrollEnabled) {
            return super.onTouchEvent(motionEvent);

        }
        return false;
    }
}
