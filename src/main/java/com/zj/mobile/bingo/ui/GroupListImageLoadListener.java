/*
 * Stateless AvatarLoader callback that puts each loaded bitmap onto its image view through
 * MyAllGroupListActivity.showBitmap.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.AvatarLoader;

/**
 * an implementation of AvatarCallback
 */
final class GroupListImageLoadListener implements AvatarLoader.AvatarCallback {
    /**
     * create returns this single shared instance, since the class has no fields that could differ
     * between uses.
     */
    private static final GroupListImageLoadListener INSTANCE = new GroupListImageLoadListener();

    private GroupListImageLoadListener() {
    }

    public static AvatarLoader.AvatarCallback create() {
        return INSTANCE;
    }

    @Override
    public void display(ImageView imageView, Bitmap bm) {
        MyAllGroupListActivity.showBitmap(imageView, bm);
    }
}
