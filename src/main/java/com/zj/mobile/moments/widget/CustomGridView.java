package com.zj.mobile.moments.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that shows all its rows (no scrolling of its own), for grids inside scrolling or
 * fixed-height parents such as a chat's menu bar.
 */
public class CustomGridView extends NoScrollGridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
