/*
 * Image view drawn through its own Matrix. fit resets the matrix to show the whole picture
 * centred, pinching scales it around the fingers by a clamped factor, and dragging moves it while
 * zoomed. After each change keepInside shifts the picture back into place, and the scale field
 * tracks zoom for isZoomed.
 */
package com.calvodor.chat.demo.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture view of the image viewer: fits the picture, zooms it by pinching (1x to 4x) and moves
 * a zoomed picture by dragging.
 */
public class RKCloudChatTouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public RKCloudChatTouchImageView(Context context) {
        this(context, null);
    }

    public RKCloudChatTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The total is clamped and the applied factor recomputed from it, e.g. at 3.5x a
                // factor of 1.5 would give 5.25, so 4 is kept and the matrix grows only by 4 / 3.5
                // ≈ 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // fit needs both the drawable and the view size, so it runs when either one changes.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** shows the whole picture centred, unzoomed */
    private void fit() {
        Drawable drawable = getDrawable();
        scale = 1f;
        matrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio: a 2000 x 1000 picture in a 1000 x 1000 view is halved
            // to 1000 x 500 and placed 250 px from the top.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // When the picture is smaller than the view on an axis, it is centred on that axis. When
        // it is larger, whichever edge left a gap is pulled back, e.g. in a view 1000 wide a
        // picture with its left edge at 100 gives dx = -100.
        if (rect.width() <= getWidth()) {
            dx = getWidth() / 2f - rect.centerX();
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = getHeight() / 2f - rect.centerY();
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /** whether the picture is zoomed in, so a drag moves it instead of turning the page */
    public boolean isZoomed() {
        return scale > 1.01f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only while zoomed and no pinch is running. The last point is updated on
                // every move, so a drag that follows a pinch does not jump.
                if (isZoomed() && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Claims the gesture while zoomed or when more than one finger is down, so the view keeps
        // getting the moves it needs to pan and pinch.
        return super.onTouchEvent(event) || isZoomed() || event.getPointerCount() > 1;
    }
}
