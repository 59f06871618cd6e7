/*
 * Shrinks a bitmap along its longer side so that side fits a target box, keeping its aspect ratio,
 * and returns the input unchanged when it already fits.
 */
package com.zj.mobile.moments.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    // 缩放图片
    public static Bitmap scaleBitmap(Bitmap origin, int ivWidth, int ivHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidth;
        float scaleHeight;
        float ratio = (float) width / height;

        // A square image takes this branch. For 2000×1000 with ivWidth 500, the ratio is 2, the
        // target is 500×250 and both scale factors are 0.25; ivHeight is ignored here.
        if (ratio >= 1.0f) {
            if (width > ivWidth) {
                // 按宽度，缩放高度
                scaleWidth = ivWidth;
                scaleHeight = ivWidth / ratio;

            } else { // 否则就不需要缩放
                return origin;
            }
        } else {
            if (height > ivHeight) {
                // 按高度，缩放宽度
                scaleHeight = ivHeight;
                scaleWidth = ivHeight * ratio;

            } else { // 否则就不需要缩放
                return origin;
            }
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth / width , scaleHeight / height);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // The source is recycled only when a scaled copy is made, so callers must use the returned
        // bitmap and drop their reference to origin.
        origin.recycle();
        return newBM;
    }
}
