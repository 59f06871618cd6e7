/*
 * Adapts an RxJava Action1 event to the activity's onSaveTimeInfoEvent by casting the emitted
 * value to Void.
 */
package com.zj.mobile.phonemeeting.activity;

import rx.functions.Action1;

final class StartTimeSaveAction implements Action1 {
  private final PhoneMeetingStartTimeSettingActivity activity;

  private StartTimeSaveAction(PhoneMeetingStartTimeSettingActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(PhoneMeetingStartTimeSettingActivity activity) {
    return new StartTimeSaveAction(activity);
  }

  /**
   * The cast succeeds for null; any other emitted object throws ClassCastException before the
   * activity is reached.
   */
  @Override
  public void call(Object value) {
    activity.onSaveTimeInfoEvent((Void) value);
  }
}
