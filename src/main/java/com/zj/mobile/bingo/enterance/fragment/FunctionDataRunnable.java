/*
 * Defers a call to inflateModule, passing the string and list captured at creation each time it
 * runs. The list is held by reference, so the fragment sees its contents at run time.
 */
package com.zj.mobile.bingo.enterance.fragment;

import java.util.List;

final class FunctionDataRunnable implements Runnable {
  private final FunctionOldFragment fragment;
  private final String text;
  private final List list;

  private FunctionDataRunnable(FunctionOldFragment functionOldFragment, String str, List list) {
    this.fragment = functionOldFragment;
    this.text = str;
    this.list = list;
  }

  public static Runnable create(FunctionOldFragment functionOldFragment, String str, List list) {
    return new FunctionDataRunnable(functionOldFragment, str, list);
  }

  @Override
  public void run() {
    this.fragment.inflateModule(this.text, this.list);
  }
}
