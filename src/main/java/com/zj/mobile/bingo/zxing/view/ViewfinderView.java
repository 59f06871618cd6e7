/*
 * Draws the scan overlay in each onDraw(): a translucent mask around CameraManager's framing
 * rectangle, four corner brackets and a moving line. It then schedules the next step of the line
 * by invalidating only the frame area. Nothing is drawn until setCameraManager() is called. The
 * rectangle is in screen coordinates, so it lines up with the preview only when this view starts
 * at the screen origin.
 */
package com.zj.mobile.bingo.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zj.mobile.bingo.zxing.camera.CameraManager;

/**
 * 取景框：框外半透明遮罩，框的四角和一条扫描线
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xff1e90ff;
    private static final long ANIMATION_DELAY = 50L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    /**
     * Offset of the scan line below frame.top, advanced on every draw.
     */
    private int scanLine;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // Four strips cover everything outside the frame: full-width bands above and below it, and
        // the pieces to its left and right.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Each bracket arm is a tenth of the frame width and 6 px thick, so a 675 px frame gives
        // 67 px arms.
        int corner = frame.width() / 10;
        int thick = 6;
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The line moves 8 px per draw and wraps at the frame height. With a 675 px frame and a 50
        // ms delay, one sweep takes about 85 draws, roughly 4.2 s. max(1, …) avoids taking a
        // modulo by zero for an empty frame.
        scanLine = (scanLine + 8) % Math.max(1, frame.height());
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame.left + thick, frame.top + scanLine, frame.right - thick, frame.top + scanLine + 2, paint);
        // Only the frame region is invalidated, so each repaint is clipped to it. The line still
        // advances on every onDraw, including full redraws.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
