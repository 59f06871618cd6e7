/*
 * Shows its image with rounded corners by drawing the view into an offscreen ARGB bitmap, erasing
 * the area outside a quarter ellipse at each corner, then copying that bitmap onto the real
 * canvas. The corner radii come from layout attributes; a view built without attributes uses 20
 * scaled by screen density instead. Every constructor runs initAttributes, which creates the two
 * paints that draw needs.
 */
package com.zj.mobile.market.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zj.mobile.chat.R;

import custom.MyImageView;

public class RoundAngleImageView
        extends MyImageView
{
    /**
     * These are pixel values once initAttributes has run. The 20 is scaled by density only when
     * there are no attributes; when attributes are present but a radius is missing, 20 is used as
     * a raw pixel value.
     */
    private int cornerRadiusX = 20;
    private int cornerRadiusY = 20;
    private Paint cornerPaint;
    private Paint bitmapPaint;

    public RoundAngleImageView(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context,  attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Styleable indices 0 and 1 give the x and y radii as whole pixels.
            this.cornerRadiusX = typedArray.getDimensionPixelSize(0, this.cornerRadiusX);
            this.cornerRadiusY = typedArray.getDimensionPixelSize(1, this.cornerRadiusY);
            typedArray.recycle();
        }
        else
        {
            // For example, with a density of 3.0 each radius becomes (int)(20 * 3.0) = 60 px.
            float density = context.getResources().getDisplayMetrics().density;
            this.cornerRadiusX = ((int)(this.cornerRadiusX * density));
            this.cornerRadiusY = ((int)(density * this.cornerRadiusY));
        }
        // paints white with DST_OUT to cut the corners out of the rendered image
        this.cornerPaint = new Paint();
        // Under DST_OUT only the paint's alpha counts. -1 is fully opaque, so the covered pixels
        // are cleared completely rather than faded.
        this.cornerPaint.setColor(-1);
        this.cornerPaint.setAntiAlias(true);
        this.cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        // Uses normal source-over blending, so the trimmed bitmap with its transparent corners is
        // laid over whatever the parent drew.
        this.bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // A separate bitmap keeps the DST_OUT erase off the real canvas, where it would also clear
        // the parent's pixels beneath the corners. createBitmap throws if the width or height is
        // 0, so the view must have a laid-out size before it draws.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        super.draw(canvas1);
        // The corners are erased after super.draw so they cut the rendered content. The order of
        // the four calls does not matter, because erasing the same pixels twice gives the same
        // result.
        drawTopLeftCorner(canvas1);
        drawBottomLeftCorner(canvas1);
        drawTopRightCorner(canvas1);
        drawBottomRightCorner(canvas1);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, bitmapPaint);
        // The bitmap is recycled as soon as it has been copied, since a new one is made on every
        // draw.
        bitmap.recycle();
    }

    /**
     * Each corner path runs from the edge point one radius from the corner, to the corner itself,
     * to the point one radius along the other edge, and then back along the arc. The closed shape
     * covers only the area outside the rounded corner.
     */
    private void drawTopLeftCorner(Canvas canvas)
    {
        Path path = new Path();
        path.moveTo(0.0F, cornerRadiusY);
        path.lineTo(0.0F, 0.0F);
        path.lineTo(cornerRadiusX, 0.0F);
        // The arc's box is twice the radii, so its center sits at (cornerRadiusX, cornerRadiusY).
        // Starting at -90° and sweeping -90° goes counter-clockwise from the top point (rx, 0) to
        // the left point (0, ry); with radii of 60, that runs from (60, 0) to (0, 60).
        path.arcTo(new RectF(0.0F, 0.0F, cornerRadiusX * 2.0F, cornerRadiusY * 2.0F), -90.0F, -90.0F);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas)
    {
        Path path = new Path();
        path.moveTo(0.0F, getHeight() - cornerRadiusY);
        path.lineTo(0.0F, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        // Starting at 90° (the bottom point (rx, h)) and sweeping 90° clockwise ends at 180°, the
        // left point (0, h - ry), where the path began.
        path.arcTo(new RectF(0.0F, getHeight() - cornerRadiusY * 2.0F, cornerRadiusX * 2.0F, getHeight()), 90.0F, 90.0F);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas)
    {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        // The arc goes from 0° at (w, h - ry) to 90° at (w - rx, h), retracing the two edge points
        // in reverse. This also works because arcTo first draws a line to the arc's start.
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0.0F, 90.0F);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas)
    {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0.0F);
        path.lineTo(getWidth() - cornerRadiusX, 0.0F);
        // The arc runs from -90° at (w - rx, 0) clockwise to 0° at (w, ry), which is the point
        // where this path started.
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2.0F, 0.0F, getWidth(), 0.0F + cornerRadiusY * 2.0F), -90.0F, 90.0F);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
}
