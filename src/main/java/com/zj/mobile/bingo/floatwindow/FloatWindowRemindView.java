/*
 * A draggable floating view that shows a meeting reminder; FloatWindowManager creates it, passes
 * its layout params through setParams and adds it to the window. Inflating the layout stores the
 * layout's declared width and height in static fields, which the manager reads to size and centre
 * the window.
 */
package com.zj.mobile.bingo.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zj.mobile.chat.R;

public class FloatWindowRemindView extends LinearLayout {

    public static int width;

    public static int height;

    private LinearLayout layout;

    private WindowManager windowManager;

    private WindowManager.LayoutParams params;

    public FloatWindowRemindView(Context context) {
        super(context);
        init(context);
    }

    public FloatWindowRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatWindowRemindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.layout_float_remind_window, this);
        layout = (LinearLayout) findViewById(R.id.layout_float_win);
        // These fields are static, so each new instance overwrites the size for every reader.
        width = layout.getLayoutParams().width;
        height = layout.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //更新View
                params.x = (int) (event.getRawX() - width/2);
                // Keeps the view centred on the finger, with y moved down by a further 25;
                // setParams must run before the first move, or params is null.
                params.y = (int) (event.getRawY() - height/2 + 25);
                windowManager.updateViewLayout(this, params);
                break;
        }
        // Consumes every touch, including the down event, so that later move events keep arriving.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }
}
