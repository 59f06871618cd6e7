/*
 * Grid fixed at four columns that measures itself to the full height of all its rows instead of
 * scrolling within a limited height.
 */
package com.calvodor.chat.demo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class RKCloudChatManageGridView extends GridView {

    public RKCloudChatManageGridView(Context context) {
        super(context);
        init(null);
    }

    public RKCloudChatManageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RKCloudChatManageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int columns = 4;
        setNumColumns(columns);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid take whatever height its rows need;
        // shifting by 2 keeps the value within the 30 bits MeasureSpec uses for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
