/*
 * Volley success listener bound to one notice and one view, passing both with the response, cast
 * to BaseNewResponse, to onMarkReadSuccess on the owning
 * CompanyNoticeActivity.NoticeClickListener.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CPNoticeInfo;

final class NoticeDetailResponseListener implements com.android.volley.Response.Listener {

    private final CompanyNoticeActivity.NoticeClickListener owner;
    private final CPNoticeInfo notice;
    private final View view;

    private NoticeDetailResponseListener(CompanyNoticeActivity.NoticeClickListener owner, CPNoticeInfo notice, View view) {
        this.owner = owner;
        this.notice = notice;
        // The view reference is held until the response arrives, so the owner receives the same
        // view object that was given to create.
        this.view = view;
    }

    public static com.android.volley.Response.Listener create(CompanyNoticeActivity.NoticeClickListener owner, CPNoticeInfo notice, View view) {
        return new NoticeDetailResponseListener(owner, notice, view);
    }

    @Override
    public void onResponse(Object response) {
        owner.onMarkReadSuccess(notice, view, (BaseNewResponse) response);
    }
}
