/*
 * Time-picker callback for the common log screen. On each pick it passes the user name, calendar
 * and end tag fixed in create, plus the picked date, to CommonLogActivity.applyPickedTime.
 */
package com.zj.mobile.bingo.ui;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

final class CommonLogDateListener implements TimePickerView.OnTimeSelectListener {
  private final CommonLogActivity activity;

  /**
   * Held by reference, not copied; the same Calendar object reaches applyPickedTime on every
   * selection from this listener.
   */
  private final Calendar calendar;

  private final String endTag;

  private final String userName;

  private CommonLogDateListener(CommonLogActivity activity, String userName,
      Calendar calendar, String endTag) {
    this.activity = activity;
    this.userName = userName;
    this.calendar = calendar;
    this.endTag = endTag;
  }

  public static TimePickerView.OnTimeSelectListener create(CommonLogActivity activity, String userName,
      Calendar calendar, String endTag) {
    return new CommonLogDateListener(activity, userName, calendar, endTag);
  }

  @Override
  public void onTimeSelect(Date date) {
    activity.applyPickedTime(userName, calendar, endTag, date);
  }
}
