/*
 * Draws a small 3x3 grid of node icons that shows which nodes appear in a pattern string. A node
 * uses the pressed icon if its digit occurs in the string, and the normal icon otherwise. setPath
 * stores the string and triggers a redraw, and onMeasure sizes the view to fit the grid exactly.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zj.mobile.chat.R;
import custom.DensityUtils;

public class LockIndicator extends View {
    // 绘制三阶的密码格式
    private int rows = 3;
    private int columns = 3;
    /**
     * Pixel defaults; the two-argument constructor replaces the sizes with dp-based values once
     * the pressed drawable loads.
     */
    private int nodeWidth = 40;
    private int nodeHeight = 40;
    private int horizontalSpacing = 5;
    private int verticalSpacing = 5;
    /**
     * Pattern digits such as "1235"; when null or empty, every node is drawn normal.
     */
    private String path;
    private int strokeWidth = 3;
    // 画笔
    private Paint linePaint = null;

    private Drawable normalDrawable = null;

    private Drawable pressedDrawable = null;

    /**
     * Loads no drawables, so both stay null: onDraw draws nothing and onMeasure falls back to the
     * default measurement.
     */
    public LockIndicator(Context context) {
        super(context);
    }

    /**
     * Loads both icons and sizes the nodes at 16 dp with 5 dp gaps. setBounds fixes each icon at
     * the origin, so onDraw places it by translating the canvas.
     */
    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        linePaint = new Paint();

        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        normalDrawable = getResources().getDrawable(
                R.drawable.lock_pattern_node_normal);
        pressedDrawable = getResources().getDrawable(
                R.drawable.lock_pattern_node_pressed);

        if (pressedDrawable != null) {
            nodeWidth = DensityUtils.dip2px(16);
            nodeHeight = DensityUtils.dip2px(16);
            horizontalSpacing = DensityUtils.dip2px(5);
            verticalSpacing = DensityUtils.dip2px(5);
            pressedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
            normalDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressedDrawable != null && normalDrawable != null) {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    linePaint.setColor(Color.BLACK);

                    // 九宫格路径，顺序为 ------------------ 1 2 3 4 5 6 7 8 9
                    // --------------------------------计算空格占位背景路径
                    int left = nodeHeight * j
                            + (verticalSpacing * j);
                    int top = nodeWidth * i
                            + (horizontalSpacing * i);
                    // Each icon is drawn at the origin after the canvas is translated to its cell;
                    // save and restore undo the translation before the next node. E.g. row 1,
                    // column 2: left = 2 × (16 + 5) = 42 dp, top = 21 dp.
                    canvas.save();
                    canvas.translate(left, top);
                    // -------------------------------- 计算连接部分路径
                    String pathIndex = 1 * (columns * i + j + 1) + "";
                    // Nodes are numbered row by row from 1 to 9, and indexOf looks for that single
                    // digit anywhere in path, so order does not matter: "1235" presses nodes 1, 2,
                    // 3 and 5.
                    if (!TextUtils.isEmpty(path)) {
                        if (path.indexOf(pathIndex) == -1) {
                            normalDrawable.draw(canvas);
                        } else {
                            pressedDrawable.draw(canvas);
                        }
                    } else {
                        normalDrawable.draw(canvas);
                    }
                    canvas.restore();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: 3 × 16 + 2 × 5 = 58 dp on each side.
        if (pressedDrawable != null) {
            setMeasuredDimension(nodeHeight * columns
                    + verticalSpacing * (columns - 1), nodeWidth
                    * rows + horizontalSpacing * (rows - 1));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Replaces the shown pattern; invalidate schedules onDraw to repaint the icons.
     */
    public void setPath(String path) {
        this.path = path;
        invalidate();
    }
}
