/*
 * Stateless avatar-loader callback shared as one instance. Each loaded bitmap and its target
 * ImageView go to the static CheckInQrCodeActivity.setBitmap.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.AvatarLoader;

final class QrCodeImageListener implements AvatarLoader.AvatarCallback {
  private static final QrCodeImageListener instance = new QrCodeImageListener();

  private QrCodeImageListener() {

  }

  public static AvatarLoader.AvatarCallback getInstance() {
    return instance;
  }

  @Override
  public void display(ImageView imageView, Bitmap bitmap) {
    CheckInQrCodeActivity.setBitmap(imageView, bitmap);
  }

}
