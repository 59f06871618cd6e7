package com.dorvonor.gdmobileimoa.wxapi;

import rx.b.b_2;

/**
 * Binds the image path when created, so every click shares the same path.
 */
final class WeChatShareAction implements b_2 {
  private final WXEntryActivity activity;
  private final String imagePath;

  private WeChatShareAction(WXEntryActivity activity, String imagePath) {
    this.activity = activity;
    this.imagePath = imagePath;
  }

  public static b_2 create(WXEntryActivity activity, String imagePath) {
    return new WeChatShareAction(activity, imagePath);
  }

  @Override
  public void call(Object o) {
    // A null path is passed through to shareImageToWeChat as is.
    activity.shareImageToWeChat(imagePath, (Void) o);
  }
}
