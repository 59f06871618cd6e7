/*
 * A BitmapDrawable that paints only its inner drawable, and nothing while inner is null.
 */
package com.zj.mobile.email.helper;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class WrappedDrawable extends BitmapDrawable {
  protected Drawable inner;

  public void draw(Canvas canvas) {
    if(inner != null) {
      inner.draw(canvas);
    }
  }
}
