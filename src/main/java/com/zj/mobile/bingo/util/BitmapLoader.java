/*
 * Decodes an image file into a Bitmap downscaled so neither side is far above about 1000 pixels.
 * The file is opened twice. The first pass reads only the dimensions, which are used to choose a
 * power-of-two sample size. The second pass decodes the pixels with that size. Both decodes go
 * through the NBS instrumentation wrapper around BitmapFactory.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片加载功能
 *
 */
@NBSInstrumented
public class BitmapLoader {

    /**
     * decodeSampledBitmap declares a local with the same name, so this field is never written by
     * that method.
     */
    public static int sampleSize = 0;
    public static ArrayList<ContactItem> pendingItems = new ArrayList<ContactItem>();

    /**
     * 根据宽高加载图片
     */
    public static Bitmap decodeSampledBitmap(String path) throws IOException {
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeStream(input, null, options);
        input.close();

        int fitSize = 1000;
        int sampleSize = 0;
        int sampleSizeW = 0;
        int sampleSizeH = 0;

        // Counts right shifts until the side is at most 1000. For a 4000x3000 image, width needs 2
        // (4000>>2=1000) and height needs 2 (3000>>1=1500, 3000>>2=750). The larger count, 2, then
        // gives inSampleSize 4 and roughly a 1000x750 result.
        while (options.outWidth >> sampleSizeW > fitSize) {
            sampleSizeW++;
        }

        while (options.outHeight >> sampleSizeH > fitSize) {
            sampleSizeH++;
        }

        sampleSize = (sampleSizeW >= sampleSizeH) ? sampleSizeW : sampleSizeH;

        // Decode bitmap with inSampleSize set
        input = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2d, (double) sampleSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        return bitmap;
    }
}
