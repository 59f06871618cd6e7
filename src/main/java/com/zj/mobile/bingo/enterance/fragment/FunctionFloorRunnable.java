/*
 * Defers a call to openWebPage. Three strings and a FloorInfo are captured at creation and passed
 * in the same order when the runnable runs, so it can be posted to a handler or thread and run
 * later.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.zj.mobile.bingo.bean.FloorInfo;

final class FunctionFloorRunnable implements Runnable {
  private final FunctionOldFragment fragment;
  private final String first;
  private final String second;
  private final String third;
  /**
   * Holds whatever the caller passed; no null check is made before it is handed on.
   */
  private final FloorInfo floorInfo;

  private FunctionFloorRunnable(FunctionOldFragment functionOldFragment, String str, String str2, String str3, FloorInfo floorInfo) {
    this.fragment = functionOldFragment;
    this.first = str;
    this.second = str2;
    this.third = str3;
    this.floorInfo = floorInfo;
  }

  public static Runnable create(FunctionOldFragment functionOldFragment, String str, String str2, String str3, FloorInfo floorInfo) {
    return new FunctionFloorRunnable(functionOldFragment, str, str2, str3, floorInfo);
  }

  @Override
  public void run() {
    this.fragment.openWebPage(this.first, this.second, this.third, this.floorInfo);
  }
}
