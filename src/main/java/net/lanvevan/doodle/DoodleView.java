/*
 * Shows a bitmap scaled to fit and centred, records finger strokes as Paths and can draw them onto
 * a full-size copy. The fit matrix maps image pixels to view pixels and inverse maps touches back,
 * so every stroke is stored in image coordinates. Stroke width is penWidth divided by the current
 * scale, which keeps the on-screen thickness fixed and gives render the same relative thickness.
 */
package net.lanvevan.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板:图片按比例居中显示,手指画出的笔迹按图片坐标保存,可撤销,完成时画到原尺寸图片上
 */
public class DoodleView extends View {

    private Bitmap image;
    private final List<Path> paths = new ArrayList<>();
    private Path current;
    private final Matrix fit = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float penWidth;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        penWidth = 4 * getResources().getDisplayMetrics().density;
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pen.setColor(getResources().getColor(com.zj.mobile.chat.R.color.doodle_pen));
    }

    public void setImage(Bitmap image) {
        this.image = image;
        paths.clear();
        requestLayout();
        invalidate();
    }

    public boolean hasDoodle() {
        return !paths.isEmpty();
    }

    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    /**
     * 图片原尺寸上画好笔迹的新图
     */
    public Bitmap render() {
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // Example: a 2160 px wide image in a 1080 px view gives scale 0.5, so a 12 px pen (4 dp at
        // density 3) becomes a 24 px stroke in image pixels, matching what was seen.
        drawPaths(canvas, penWidth / scale());
        return out;
    }

    private float scale() {
        float[] values = new float[9];
        fit.getValues(values);
        // Scaling is uniform, so MSCALE_X is the whole factor; a non-positive value falls back to
        // 1 so the width division never divides by zero.
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
    }

    private void updateFit() {
        fit.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio makes the whole image fit. For example, a 2000x1000 image in a
            // 1000x1000 view gives min(0.5, 1) = 0.5, and the translate below leaves a 250 px
            // margin above and below.
            float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            fit.postScale(scale, scale);
            fit.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        }
        fit.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        // This is recomputed on every draw because setImage does not change the view size, so
        // onSizeChanged may not fire for a new image.
        updateFit();
        canvas.save();
        canvas.concat(fit);
        canvas.drawBitmap(image, 0, 0, null);
        drawPaths(canvas, penWidth / scale());
        canvas.restore();
    }

    private void drawPaths(Canvas canvas, float width) {
        pen.setStrokeWidth(width);
        for (Path path : paths) {
            canvas.drawPath(path, pen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(point[0], point[1]);
                // The path is listed at touch-down, so the stroke is drawn while it grows and undo
                // can remove it.
                paths.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.lineTo(point[0], point[1]);
                    current = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events keep arriving.
        return true;
    }
}
