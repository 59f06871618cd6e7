/*
 * Carries a loaded drawable back to listeners, tagged with the type and key of the ImageRequest it
 * answers.
 */
package com.calvodor.chat.demo.ui.thumbnail;

import android.graphics.drawable.Drawable;

/**
 * A loaded picture of an ImageRequest.
 */
public class ImageResult {
    public final ImageRequest.RequestType type;
    public final String key;
    public final Drawable drawable;

    public ImageResult(ImageRequest.RequestType type, String key, Drawable drawable) {
        this.type = type;
        this.key = key;
        this.drawable = drawable;
    }
}
