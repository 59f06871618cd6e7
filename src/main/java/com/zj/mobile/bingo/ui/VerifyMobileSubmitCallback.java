/*
 * RxJava Action1 that calls verifyAndProceed on VerifyMobileActivity with a phone and code fixed
 * when the action is created.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class VerifyMobileSubmitCallback implements Action1 {
    private final VerifyMobileActivity activity;
    private final String phone;
    private final String code;

    private VerifyMobileSubmitCallback(VerifyMobileActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    /**
     * The phone and code are stored here and never updated, so every emission submits these same
     * two values.
     */
    public static Action1 create(VerifyMobileActivity activity, String phone, String code) {
        return new VerifyMobileSubmitCallback(activity, phone, code);
    }

    @Override
    public void call(Object obj) {
        // The item must be null or a Void for the cast to pass.
        activity.verifyAndProceed(phone, code, (Void) obj);
    }
}
