/*
 * RxJava Action1 that passes each Void emission to MailAttachmentPreviewActivity.onBackClicked, so
 * an event stream drives the back handling; newInstance makes one per activity.
 */
package com.zj.mobile.email.activity;

import rx.functions.Action1;

final class MailAttachmentPreviewAction implements Action1<Void>{

    private final MailAttachmentPreviewActivity activity;

    private MailAttachmentPreviewAction(MailAttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    public static Action1<Void> newInstance(MailAttachmentPreviewActivity activity) {
        return new MailAttachmentPreviewAction(activity);
    }

    @Override
    public void call(Void aVoid) {
        activity.onBackClicked(aVoid);
    }
}
