package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One page of the picked-image gallery: the picture fitted whole into the page.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
