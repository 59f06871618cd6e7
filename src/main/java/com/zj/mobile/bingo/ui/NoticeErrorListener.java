/*
 * Volley error listener bound to one notice that reports each failure, together with that notice,
 * to the owner's onMarkReadError.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.CPNoticeInfo;

final class NoticeErrorListener implements com.android.volley.Response.ErrorListener {

    private final CompanyNoticeActivity.NoticeClickListener owner;
    /**
     * Keeping the notice tells the owner which item the failed request concerned, since the
     * VolleyError alone does not carry it.
     */
    private final CPNoticeInfo notice;

    private NoticeErrorListener(CompanyNoticeActivity.NoticeClickListener owner, CPNoticeInfo notice) {
        this.owner = owner;
        this.notice = notice;
    }

    public static com.android.volley.Response.ErrorListener create(CompanyNoticeActivity.NoticeClickListener owner, CPNoticeInfo notice) {
        return new NoticeErrorListener(owner, notice);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        owner.onMarkReadError(notice, error);
    }
}
