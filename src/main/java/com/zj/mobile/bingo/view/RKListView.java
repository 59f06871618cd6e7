/*
 * ListView that takes the full height of all its rows, so it can sit inside a scrolling parent;
 * width measuring is left unchanged.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：按全部条目的高度展开，不自己滚动。
 */
public class RKListView extends ListView {

    public RKListView(Context context) {
        super(context);
    }

    public RKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RKListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView measure every row and take their total
        // height. The value is shifted right by 2 because the top two bits of a MeasureSpec hold
        // the mode, so the full Integer.MAX_VALUE would not fit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
