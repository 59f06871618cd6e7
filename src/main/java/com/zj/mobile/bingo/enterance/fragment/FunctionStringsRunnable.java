/*
 * Defers a call to startNamedActivityDirect, passing the four strings captured at creation in
 * their original order whenever run is invoked.
 */
package com.zj.mobile.bingo.enterance.fragment;

final class FunctionStringsRunnable implements Runnable {
  private final FunctionOldFragment fragment;
  private final String first;
  private final String second;
  private final String third;
  private final String fourth;

  private FunctionStringsRunnable(FunctionOldFragment functionOldFragment, String str, String str2, String str3, String str4) {
    this.fragment = functionOldFragment;
    this.first = str;
    this.second = str2;
    this.third = str3;
    this.fourth = str4;
  }

  public static Runnable create(FunctionOldFragment functionOldFragment, String str, String str2, String str3, String str4) {
    return new FunctionStringsRunnable(functionOldFragment, str, str2, str3, str4);
  }

  /**
   * Nothing is read from the fragment until this point, so the call sees the fragment's state at
   * run time, not at creation.
   */
  @Override
  public void run() {
    this.fragment.startNamedActivityDirect(this.first, this.second, this.third, this.fourth);
  }
}
