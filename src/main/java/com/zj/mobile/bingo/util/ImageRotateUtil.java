/*
 * Converts a photo's EXIF orientation tag into a clockwise angle, and rotates a Bitmap by such an
 * angle. A caller reads the angle from the file with getRotateAngle and passes it to rotateBitmap;
 * the two methods share no state.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片的旋转角度（EXIF 方向）与旋转
 */
public class ImageRotateUtil {

    /**
     * 读取图片 EXIF 中的方向，返回需要顺时针旋转的角度（0、90、180、270）
     */
    public static int getRotateAngle(String path) {
        // Stays 0 when the file can't be read or the tag holds any other orientation value, so
        // rotateBitmap then returns its input unchanged.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 把图片顺时针旋转 angle 度；失败时返回原图
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // Skipping zero avoids allocating a copy, and a null bitmap has nothing to rotate.
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            // createBitmap can hand back the source object itself, and recycling that would break
            // the result, so only a distinct source is recycled. After a successful rotation the
            // caller's old reference must not be drawn.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
