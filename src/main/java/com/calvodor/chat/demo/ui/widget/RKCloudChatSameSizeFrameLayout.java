/*
 * Frame layout that gives every child after the first at least the size the first child had at its
 * last measure. The first child's size is read before this pass measures it. The minimums
 * therefore take effect from the second pass on and lag one pass behind any change in the first
 * child.
 */
package com.calvodor.chat.demo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RKCloudChatSameSizeFrameLayout extends FrameLayout {

    public static final String TAG = RKCloudChatSameSizeFrameLayout.class
            .getSimpleName();
    
    private int childWidth;
    
    private int childHeight;

    public RKCloudChatSameSizeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RKCloudChatSameSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RKCloudChatSameSizeFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ct = getChildCount(); 
        // Example: first child last measured 200×80 → every later child gets a minimum of 200×80;
        // a single child changes nothing.
        if(ct > 1) { // 存在多个children时，其余child最小尺寸与第一个相同
            View child = getChildAt(0);
            
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            
            // Skipped while the first child is still unmeasured at 0×0, as on the very first pass.
            if(childWidth > 0 && childHeight > 0) {
                for(int i = 1;i < ct;i++) {
                    child = getChildAt(i);
                    child.setMinimumHeight(childHeight);
                    child.setMinimumWidth(childWidth);
                }
            }      
        }  
          
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
