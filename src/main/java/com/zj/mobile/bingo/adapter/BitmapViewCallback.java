/*
 * Stateless singleton callback given to AvatarLoader; when a group icon bitmap is ready, it passes
 * the target ImageView and bitmap to ChatSearchAdapter.setBitmap.
 */
package com.zj.mobile.bingo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.AvatarLoader;

final class BitmapViewCallback implements AvatarLoader.AvatarCallback {
    private static final BitmapViewCallback instance = new BitmapViewCallback();

    private BitmapViewCallback() {
    }

    public static AvatarLoader.AvatarCallback getInstance() {
        return instance;
    }

    @Override
    public void display(ImageView imageView, Bitmap bitmap) {
        ChatSearchAdapter.setBitmap(imageView, bitmap);
    }
}
