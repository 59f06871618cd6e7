/*
 * Volley error listener for the meeting-list sync started by MeetListPresenter.syncMeetings. Any
 * failure is passed to handleSyncError, which logs it and tells the view there is no new list.
 */
package com.zj.mobile.phonemeeting.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CreateErrorListener implements Response.ErrorListener {
    private final MeetListPresenter presenter;

    private CreateErrorListener(final MeetListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public static Response.ErrorListener create(final MeetListPresenter presenter) {
        return new CreateErrorListener(presenter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.handleSyncError(error);
    }
}
