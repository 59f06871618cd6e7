/*
 * Runnable that calls scrollToEnd on the company-contact chooser each time it runs; it does
 * nothing else.
 */
package com.zj.mobile.bingo.ui;

final class CompanyContactRefreshRunnable implements Runnable {
  private final CompanyContactChooseListActivity activity;

  private CompanyContactRefreshRunnable(CompanyContactChooseListActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(CompanyContactChooseListActivity activcity) {
    return new CompanyContactRefreshRunnable(activcity);
  }

  @Override
  public void run() {
    activity.scrollToEnd();
  }
}
