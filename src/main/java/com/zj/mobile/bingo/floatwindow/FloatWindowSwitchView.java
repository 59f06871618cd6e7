/*
 * A draggable floating button that follows the finger and treats a short touch as a click.
 * onTouchEvent records the touch point on down, moves the window on move and up through
 * updatePosition, and on up compares the distance travelled with 10 pixels. setOnClickListener is
 * overridden so that only this touch logic fires clicks, and setParams must be called before any
 * drag.
 */
package com.zj.mobile.bingo.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

public class FloatWindowSwitchView extends LinearLayout {
    /**
     * 记录悬浮窗的宽度
     */
    public static int width;

    /**
     * 记录悬浮窗的高度
     */
    public static int height;

    /**
     * 记录系统状态栏的高度
     */
    private int statusBarHeight;



    private LinearLayout layout;


    private WindowManager windowManager;

    /**
     * Finger position inside the view at down; subtracting it keeps the view's corner at the same
     * distance from the finger while dragging.
     */
    private float touchOffsetX;

    private float touchOffsetY;

    private float rawX;

    private float rawY;

    private float downRawX;

    private float downRawY;

    private WindowManager.LayoutParams params;

    private OnClickListener clickListener;

    public FloatWindowSwitchView(Context context) {
        super(context);
        init(context);
    }

    public FloatWindowSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatWindowSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.layout_float_switch_window, this);
        layout = (LinearLayout) findViewById(R.id.layout_float_win);
        width = layout.getLayoutParams().width;
        height = layout.getLayoutParams().height;
        statusBarHeight = AppUtil.getStatusBarHeight(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        // Subtracting the status bar height turns raw screen y into window y; for example, a touch
        // at 500 with a 60 px bar gives 440.
        rawY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                //更新View
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                updatePosition();
                touchOffsetX = touchOffsetY = 0;
                LogUtil.error("x - mStartX = " + (rawX - downRawX) + "|y - mStartY =" + (rawY - downRawY));
                // 移动距离很小时视为点击
                if (Math.abs(rawX - downRawX) < 10 && Math.abs(rawY - downRawY) < 10 && clickListener != null) {
                    // Example: down at (100, 200) and up at (106, 195) moves 6 and 5, both under
                    // 10, so a click fires after the window is repositioned.
                    clickListener.onClick(this);
                }

                break;
        }
        return true;
    }

    private void updatePosition() {
        // Window origin is the finger position minus the offset caught at down; for example, a
        // finger at 300 that touched 20 px into the view gives x 280.
        params.x = (int) (rawX - touchOffsetX);
        params.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, params);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Keeps the listener here instead of passing it to View, so only the distance check in
        // onTouchEvent can call it.
        clickListener = l;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }
}
