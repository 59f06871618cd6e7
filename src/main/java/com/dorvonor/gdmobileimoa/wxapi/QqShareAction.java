package com.dorvonor.gdmobileimoa.wxapi;

import rx.b.b_2;

/**
 * Binds the image path when created, so every click shares the same path.
 */
final class QqShareAction implements b_2 {
  private final WXEntryActivity activity;
  private final String imagePath;

  private QqShareAction(WXEntryActivity activity, String imagePath) {
    this.activity = activity;
    this.imagePath = imagePath;
  }

  public static b_2 create(WXEntryActivity activity, String imagePath) {
    return new QqShareAction(activity, imagePath);
  }

  @Override
  public void call(Object o) {
    // shareImageToQq ignores null, empty or missing paths.
    activity.shareImageToQq(imagePath, (Void) o);
  }
}
