/*
 * Calls the detail activity's scrollToTop when run. It captures only the activity, so the same
 * task can be posted more than once.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingDetailRefreshTask implements Runnable {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailRefreshTask(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static Runnable create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailRefreshTask(phoneMeetingDetailActivity);
    }

    @Override
    public void run() {
        this.activity.scrollToTop();
    }
}
