/*
 * Converts sizes for the current screen. dp and sp go through Android's display metrics, and
 * pixels from a 720×1280 design go through the ratio between the design and the real screen. The
 * width ratio uses the shorter screen side and the height ratio the longer one, so both stay the
 * same when the device turns. All scaling reads the system display metrics.
 */
package custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕适配：dp/sp 换算，以及按设计稿（720 x 1280 像素）与实际屏幕的比例缩放尺寸。
 */
public class DensityUtils {

    /** 设计稿宽度（像素） */
    public static final float DESIGN_WIDTH = 720f;
    /** 设计稿高度（像素） */
    public static final float DESIGN_HEIGHT = 1280f;

    /**
     * System resources need no Context; they describe the whole display.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static float widthScale() {
        DisplayMetrics dm = metrics();
        // For example, a 1080×1920 screen gives 1080/720 = 1.5, in portrait or landscape.
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }

    private static float heightScale() {
        DisplayMetrics dm = metrics();
        // For example, 1920/1280 = 1.5 for a 1080×1920 screen.
        return Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which is 28.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        return dip2px(dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        // applyDimension's result is cut off, not rounded, so 27.5 becomes 27 here but 28 in
        // dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public static int spToPx(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics());
    }

    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }

    /** 设计稿上的横向像素换成屏幕像素 */
    public static int widthPx(float designPx) {
        return (int) (designPx * widthScale() + 0.5f);
    }

    /** 设计稿上的纵向像素换成屏幕像素 */
    public static int heightPx(float designPx) {
        return (int) (designPx * heightScale() + 0.5f);
    }

    public static int getScaledWidth(float designPx) {
        return widthPx(designPx);
    }

    public static int getScaledHeight(float designPx) {
        return heightPx(designPx);
    }

    /** 文字大小按屏幕宽度比例缩放 */
    public static float scaleSize(float designPx) {
        return designPx * widthScale();
    }

    public static float scaleLength(float designPx) {
        return designPx * widthScale();
    }

    /**
     * 把布局参数中以设计稿像素给出的宽高（正数）就地缩放到屏幕像素；由视图自己再设置这些参数
     */
    public static void scaleLayoutParams(View view, ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as they
        // are.
        if (params.width > 0) {
            params.width = widthPx(params.width);
        }
        if (params.height > 0) {
            params.height = heightPx(params.height);
        }
    }
}
