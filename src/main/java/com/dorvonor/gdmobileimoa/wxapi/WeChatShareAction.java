/*
 * Turns each click into a call to the activity's shareImageToWeChat with the image path fixed when
 * create was called, casting the click value to Void.
 */
package com.dorvonor.gdmobileimoa.wxapi;

import rx.functions.Action1;

final class WeChatShareAction implements Action1 {
  private final WXEntryActivity activity;
  private final String imagePath;

  private WeChatShareAction(WXEntryActivity activity, String imagePath) {
    this.activity = activity;
    this.imagePath = imagePath;
  }

  public static Action1 create(WXEntryActivity activity, String imagePath) {
    return new WeChatShareAction(activity, imagePath);
  }

  @Override
  public void call(Object o) {
    activity.shareImageToWeChat(imagePath, (Void) o);
  }
}
