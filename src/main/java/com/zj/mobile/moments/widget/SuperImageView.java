/*
 * Image view that loads a drawable resource through Glide with center cropping and source caching
 * on disk. It drops its drawable when removed from a window.
 */
package com.zj.mobile.moments.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import custom.MyImageView;

public class SuperImageView extends MyImageView {
  public SuperImageView(Context context) {
    this(context, null);
  }

  public SuperImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void loadDrawable(@DrawableRes int drawableRes) {
    Glide.with(getContext())
        .load(Integer.valueOf(drawableRes))
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .into(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Because the drawable is cleared on detach, the image has to be loaded again with
    // loadDrawable after the view is reattached.
    setImageDrawable(null);
  }
}
