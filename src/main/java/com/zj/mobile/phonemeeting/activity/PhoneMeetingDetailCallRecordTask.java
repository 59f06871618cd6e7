/*
 * Holds one detail activity and one CallRecordInfo, both captured by create. When run, it passes
 * that record to the activity's handleCancelResult. The record is fixed when the task is built, so
 * each result needs its own task.
 */
package com.zj.mobile.phonemeeting.activity;

import com.zj.mobile.bingo.bean.CallRecordInfo;

final class PhoneMeetingDetailCallRecordTask implements Runnable {
    private final CallRecordInfo record;
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailCallRecordTask(PhoneMeetingDetailActivity phoneMeetingDetailActivity, CallRecordInfo callRecordInfo) {
        this.activity = phoneMeetingDetailActivity;
        this.record = callRecordInfo;
    }

    public static Runnable create(PhoneMeetingDetailActivity phoneMeetingDetailActivity, CallRecordInfo callRecordInfo) {
        return new PhoneMeetingDetailCallRecordTask(phoneMeetingDetailActivity, callRecordInfo);
    }

    @Override
    public void run() {
        this.activity.handleCancelResult(this.record);
    }
}
