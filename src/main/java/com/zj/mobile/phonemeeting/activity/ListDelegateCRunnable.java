/*
 * Wraps dismissLoadingDialog on the captured owner as a Runnable; the owner is fixed at create and
 * each run repeats the call.
 */
package com.zj.mobile.phonemeeting.activity;

final class ListDelegateCRunnable implements Runnable {
  private final PhoneMeetingListActivity$1 owner;

  private ListDelegateCRunnable(PhoneMeetingListActivity$1 owner) {
    this.owner = owner;
  }

  public static Runnable create(PhoneMeetingListActivity$1 owner) {
    return new ListDelegateCRunnable(owner);
  }

  @Override
  public void run() {
    owner.dismissLoadingDialog();
  }
}
