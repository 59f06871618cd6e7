/*
 * RxJava Action1 that passes each Void emission to MailContentDetailActivity.onBackClicked;
 * newInstance makes one per activity.
 */
package com.zj.mobile.email.activity;

import rx.functions.Action1;

final class MailContentDetailAction implements Action1<Void>{

    private final MailContentDetailActivity activity;

    private MailContentDetailAction(MailContentDetailActivity activity) {
        this.activity = activity;
    }

    public static Action1<Void> newInstance(MailContentDetailActivity activity) {
        return new MailContentDetailAction(activity);
    }

    @Override
    public void call(Void aVoid) {
        activity.onBackClicked(aVoid);
    }
}
