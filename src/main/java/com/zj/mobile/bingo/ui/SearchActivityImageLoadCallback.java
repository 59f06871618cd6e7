/*
 * Supplies one shared, stateless ImageUtil.BitmapDisplayer that hands each loaded bitmap and its
 * target ImageView to MySearchActivity.setHeaderBitmap.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.ImageUtil;


final class SearchActivityImageLoadCallback implements ImageUtil.BitmapDisplayer {
    /**
     * Built once when the class loads. With no instance fields it carries no per-call state, so
     * one object serves every caller.
     */
    private static final SearchActivityImageLoadCallback instance = new SearchActivityImageLoadCallback();

    private SearchActivityImageLoadCallback() {
    }

    public static ImageUtil.BitmapDisplayer create() {
        return instance;
    }

    @Override
    public void display(ImageView imageView, Bitmap bitmap) {
        MySearchActivity.setHeaderBitmap(imageView, bitmap);
    }
}
