package com.zj.mobile.moments.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that takes its touches itself, so a tap reaches its click listener even inside a grid
 * or list row.
 */
public class ForceClickImageView extends ImageView {

    public ForceClickImageView(Context context) {
        super(context);
    }

    public ForceClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return isClickable() || isLongClickable();
    }
}
