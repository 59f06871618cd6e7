/*
 * Turns each click into a call to the activity's shareImageToQq with the image path given to
 * create, so that path stays fixed for this action's lifetime.
 */
package com.dorvonor.gdmobileimoa.wxapi;

import rx.functions.Action1;

final class QqShareAction implements Action1 {
  private final WXEntryActivity activity;
  private final String imagePath;

  private QqShareAction(WXEntryActivity activity, String imagePath) {
    this.activity = activity;
    this.imagePath = imagePath;
  }

  public static Action1 create(WXEntryActivity activity, String imagePath) {
    return new QqShareAction(activity, imagePath);
  }

  @Override
  public void call(Object o) {
    activity.shareImageToQq(imagePath, (Void) o);
  }
}
