/*
 * Text view whose maximum width is a fraction of the screen width, recomputed on every measure
 * pass. The fraction defaults to 0.55 and can be set from XML, through index 0 of
 * RKCloud_Chat_Attrs, or through setWidthScale. Values outside (0, 1] are ignored.
 */
package com.calvodor.chat.demo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.zj.mobile.chat.R;

public class RKCloudChatResizeTextView extends TextView {

    private final static String TAG = RKCloudChatResizeTextView.class.getSimpleName();
    
    private Context context; // 上下文
    private float widthScale = 0.55f; // 默认宽度为可用屏幕宽度的0.55
    
    public RKCloudChatResizeTextView(Context context) {
        super(context);
        this.context = context;
    }

    public RKCloudChatResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    public RKCloudChatResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray rkcloud_Chat_Attrs = context.obtainStyledAttributes(attrs, R.styleable.RKCloud_Chat_Attrs);   
        // A missing attribute reads as 0, which fails the range check below and keeps the 0.55
        // default.
        float scale = rkcloud_Chat_Attrs.getFloat(0, 0);
        rkcloud_Chat_Attrs.recycle();
        
        if(scale > 0 && scale <= 1) {
            widthScale = scale;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 1080-pixel-wide screen and scale 0.55 → max width 594 pixels. Because the
        // display is read on each pass, a change in screen width is picked up at the next measure.
        int maxWidth = (int)(getScreenWidth() * widthScale);
        setMaxWidth(maxWidth);    
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Width of the whole default display in pixels, not of the parent view.
        return dm.widthPixels;
    }

    /**
     * 获取宽度占屏幕的比例
     * @return 宽度占屏幕的比例
     */
    public float getWidthScale() {
        return widthScale;
    }

    /**
     * 设置宽度占屏幕的比例，有效范围在（0，1]之间
     * 
     * @param widthScale 宽度占屏幕比例，有效范围在（0，1]之间
     */
    public void setWidthScale(float widthScale) {
        // The new scale is only used at the next measure pass; this method does not request one.
        if(widthScale > 0 && widthScale <= 1) {
            this.widthScale = widthScale;
        }
    }

}
