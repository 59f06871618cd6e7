/*
 * Image span that centers its drawable on the text line. getSize rewrites the line's font metrics
 * around the drawable height, and draw offsets the drawable to the middle of the line box.
 */
package com.zj.mobile.moments.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Context context, int drawableRes) {
        super(context, drawableRes, ALIGN_BASELINE);
    }


    // 根据文字高度调整行的上下边界，使图片与文字垂直居中
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // 获取文字的高度和图片的高度
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // For a 40px drawable and a 20px font height, top is 15 and bottom is 25. Ascent
            // becomes -25 and descent 15, which gives a 40px line.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The reported width is bounds.right, which equals the drawable width when its bounds
        // start at 0.
        return rect.right;
    }
    /*
     * 在行的上下边界之间垂直居中绘制图片
     */

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // With a line from 0 to 50 and a 40px drawable, the offset is (50 - 0 - 40) / 2 + 0 = 5.
        int translateY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, translateY);
        d.draw(canvas);
        canvas.restore();
    }
}
