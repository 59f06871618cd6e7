/*
 * Provides one shared, stateless ImageUtil.BitmapDisplayer that hands each loaded bitmap and its
 * ImageView to the static MySearchNewActivity.applyBitmap.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.ImageUtil;


final class SearchNewImageLoadCallback implements ImageUtil.BitmapDisplayer {
    /**
     * Created at class load. It has no fields, so reusing it across loads carries no state between
     * calls.
     */
    private static final SearchNewImageLoadCallback instance = new SearchNewImageLoadCallback();

    private SearchNewImageLoadCallback() {
    }

    public static ImageUtil.BitmapDisplayer create() {
        return instance;
    }

    @Override
    public void display(ImageView imageView, Bitmap bitmap) {
        MySearchNewActivity.applyBitmap(imageView, bitmap);
    }
}
