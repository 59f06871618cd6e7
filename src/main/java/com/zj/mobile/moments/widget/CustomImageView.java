/*
 * Shows a remote picture in a grid cell, loading it through Glide centre-cropped, with one
 * drawable used both while loading and when the load fails.
 */
package com.zj.mobile.moments.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.chat.R;

/**
 * Cell of the nine-picture grid: loads its picture from a URL.
 */
public class CustomImageView extends ImageView {
    /**
     * Last URL handed to Glide, compared against so that a repeat call does not reload.
     */
    private String url;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // A null URL or the URL already shown returns early, so binding the same cell again while
        // a list scrolls does not restart the load.
        if (url == null || url.equals(this.url)) {
            return;
        }
        this.url = url;
        Glide.with(getContext()).load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.moments_error)
                .error(R.drawable.moments_error)
                .into(this);
    }
}
