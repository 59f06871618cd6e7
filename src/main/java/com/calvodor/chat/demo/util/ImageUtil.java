package com.calvodor.chat.demo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for sending images.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * The picture at path decoded no larger than maxWidth x maxHeight (aspect kept), or null.
     */
    public static Bitmap resizeImage(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes bitmap as JPEG to path and returns the file; a failed write throws.
     */
    public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
        }
        return file;
    }
}
