/*
 * Forwards the date chosen in a TimePickerView to the activity's onTimePicked; the listener keeps
 * no state beyond the captured activity.
 */
package com.zj.mobile.phonemeeting.activity;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

final class StartTimeDateSelectListener implements TimePickerView.OnTimeSelectListener {
  private final PhoneMeetingStartTimeSettingActivity activity;

  private StartTimeDateSelectListener(PhoneMeetingStartTimeSettingActivity activity) {
    this.activity = activity;
  }

  public static TimePickerView.OnTimeSelectListener create(PhoneMeetingStartTimeSettingActivity activity) {
    return new StartTimeDateSelectListener(activity);
  }

  /**
   * The Date is handed on exactly as the picker supplied it.
   */
  @Override
  public void onTimeSelect(Date date) {
    activity.onTimePicked(date);
  }
}
