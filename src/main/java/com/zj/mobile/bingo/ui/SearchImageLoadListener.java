/*
 * Stateless AvatarLoader callback that puts a loaded bitmap onto its photo view through
 * MySearchActivity.setHeaderBitmap.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.AvatarLoader;

/**
 * an implementation of AvatarCallback
 */
final class SearchImageLoadListener implements AvatarLoader.AvatarCallback {
    /**
     * One shared instance is enough because nothing can differ between uses.
     */
    private static final SearchImageLoadListener INSTANCE = new SearchImageLoadListener();

    private SearchImageLoadListener() {
    }

    public static AvatarLoader.AvatarCallback create() {
        return INSTANCE;
    }

    @Override
    public void display(ImageView photo, Bitmap bm) {
        MySearchActivity.setHeaderBitmap(photo, bm);
    }
}
