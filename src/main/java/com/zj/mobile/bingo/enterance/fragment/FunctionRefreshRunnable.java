/*
 * Runnable that holds only the fragment and calls openDetailsPage when run, so posting it delays
 * that call until the handler or thread executes it.
 */
package com.zj.mobile.bingo.enterance.fragment;

final class FunctionRefreshRunnable implements Runnable {
  private final FunctionOldFragment fragment;

  private FunctionRefreshRunnable(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static Runnable create(FunctionOldFragment functionOldFragment) {
    return new FunctionRefreshRunnable(functionOldFragment);
  }

  @Override
  public void run() {
    this.fragment.openDetailsPage();
  }
}
