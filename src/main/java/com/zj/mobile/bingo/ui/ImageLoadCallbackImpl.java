/*
 * A stateless AvatarLoader callback shared through one static instance. Each loaded bitmap is
 * passed with its target ImageView to MySearchNewActivity.applyBitmap.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.AvatarLoader;

final class ImageLoadCallbackImpl implements AvatarLoader.AvatarCallback {
    /**
     * Created eagerly when the class loads. It holds no fields, so one instance serves every
     * caller.
     */
    private static final ImageLoadCallbackImpl instance = new ImageLoadCallbackImpl();

    private ImageLoadCallbackImpl() {
    }

    public static AvatarLoader.AvatarCallback getInstance() {
        return instance;
    }

    @Override
    public void display(ImageView imageView, Bitmap bitmap) {
        MySearchNewActivity.applyBitmap(imageView, bitmap);
    }
}
