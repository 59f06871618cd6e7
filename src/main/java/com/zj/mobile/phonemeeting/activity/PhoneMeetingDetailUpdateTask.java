/*
 * Calls the detail activity's hideLoading when run. It captures only the activity, so the same
 * task can be posted more than once.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingDetailUpdateTask implements Runnable {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailUpdateTask(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static Runnable create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailUpdateTask(phoneMeetingDetailActivity);
    }

    @Override
    public void run() {
        this.activity.hideLoading();
    }
}
