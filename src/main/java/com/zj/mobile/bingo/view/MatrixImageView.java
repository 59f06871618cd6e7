/*
 * Shows one image that can be zoomed and panned by editing a single Matrix that is applied through
 * ScaleType.MATRIX. fitImage() resets that matrix to the fitting scale whenever the image or the
 * view size changes. Every gesture edits the matrix, calls keepInBounds() to pull the image back
 * to the view edges, and then pushes the result with setImageMatrix(). startMoving() and
 * stopMoving() bracket a zoomed drag or pinch, so OnMovingListener gets one start and one end per
 * touch sequence, ending when the finger lifts or the gesture is cancelled.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片视图（相册大图）：图片先按比例居中铺满，双指缩放（最大 4 倍），双击在原大与 2 倍间切换，
 * 放大后可拖动。放大后的拖动或缩放开始、结束时通知 OnMovingListener（所在 ViewPager 借此暂停翻页），
 * 单击、长按另有回调。
 */
public class MatrixImageView extends ImageView {

    public interface OnMovingListener {
        void onMovingStart();

        void onMovingEnd();
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public interface LongPressListener {
        void onLongPress();
    }

    /**
     * Pinch zoom is capped at MAX_SCALE times baseScale. Double tap multiplies the scale by
     * DOUBLE_TAP_SCALE, and only when not zoomed, so it lands near 2 times baseScale.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer that currentScale() reuses to read the matrix entries without allocating on
     * every gesture event.
     */
    private final float[] values = new float[9];
    /** 铺满视图时的缩放比例，也是最小比例 */
    private float baseScale = 1f;
    /**
     * True from the first startMoving() of a touch sequence until the stopMoving() at its end, so
     * the listener callbacks come in pairs.
     */
    private boolean moving;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnMovingListener movingListener;
    private OnSingleTapListener singleTapListener;
    private LongPressListener longPressListener;

    public MatrixImageView(Context context) {
        super(context);
        init(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The image matrix only takes effect in MATRIX scale type, so this is set before any fit
        // or gesture.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed is used rather than onSingleTapUp, so a double tap does not
                // also report a single tap.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) {
                    longPressListener.onLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed image goes back to the fitted view. Otherwise it zooms twofold around
                // the tapped point, then keepInBounds() closes any gap the zoom opened at the
                // edges.
                if (isZoomed()) {
                    fitImage();
                } else {
                    matrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    keepInBounds();
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // An unzoomed image is not dragged and no moving start is reported, so the
                // listener only hears about movement of a zoomed image.
                if (!isZoomed()) {
                    return false;
                }
                startMoving();
                // GestureDetector gives distances as old position minus new position, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Without a drawable there is no base scale to clamp against, so the pinch is
                // ignored.
                if (getDrawable() == null) {
                    return false;
                }
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale to between baseScale and 4 times baseScale, then
                // turns it back into a factor relative to the current scale. Example: baseScale
                // 0.5, current 1.8 and pinch 1.5 give 2.7, which is clamped to 2.0, so the factor
                // becomes 2.0/1.8 ≈ 1.11.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, scale * factor));
                factor = target / scale;
                startMoving();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnMovingListener(OnMovingListener listener) {
        this.movingListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setOnLongPressListener(LongPressListener listener) {
        this.longPressListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and taps or drags are tracked from the same
        // stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A moving sequence ends only when the last finger lifts or the gesture is cancelled, so a
        // pinch followed by a drag reports one start and one end.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopMoving();
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void startMoving() {
        // The moving flag guards this, so repeated scroll or scale callbacks within one gesture
        // call onMovingStart only once.
        if (!moving) {
            moving = true;
            if (movingListener != null) {
                movingListener.onMovingStart();
            }
        }
    }

    private void stopMoving() {
        if (moving) {
            moving = false;
            if (movingListener != null) {
                movingListener.onMovingEnd();
            }
        }
    }

    private float currentScale() {
        matrix.getValues(values);
        // Reads only the X scale. Every scale applied in this class is uniform, so it equals the Y
        // scale.
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin absorbs float rounding after pinching back down to baseScale, so such an
        // image counts as not zoomed.
        return currentScale() > baseScale * 1.01f;
    }

    /**
     * 按比例缩放图片使其完整显示并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // There is nothing to fit without a drawable, before layout while the size is 0, or for
        // drawables with no intrinsic size. onSizeChanged calls this again once the view has a
        // size.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The smaller ratio keeps the whole image visible. A 1080×1920 view and a 2000×1000 image
        // give min(0.54, 1.92) = 0.54. The image then shows at 1080×540, with 690 px above and
        // below it.
        baseScale = Math.min((float) vw / dw, (float) vh / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((vw - dw * baseScale) / 2f, (vh - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * 比视图小的方向居中，比视图大的方向不留空边
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the image bounds through the current matrix to get its on-screen rectangle.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        int vw = getWidth();
        int vh = getHeight();
        float dx = 0;
        float dy = 0;
        // Handles each axis on its own. An image narrower than the view is centred. A wider one
        // moves only if an edge has come inside the view. Example: view width 1080 and an image
        // spanning 100 to 2260 give dx = -100.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        // Only adjusts the matrix, so every caller follows with setImageMatrix().
        matrix.postTranslate(dx, dy);
    }
}
