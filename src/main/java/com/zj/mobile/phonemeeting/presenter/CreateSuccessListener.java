/*
 * Volley success listener for MeetListPresenter.syncMeetings. It hands each MeetListResponse to
 * handleIncrementalResponse, where the status decides whether the meetings are stored and shown or
 * the view gets null.
 */
package com.zj.mobile.phonemeeting.presenter;

import com.android.volley.Response;
import com.zj.mobile.phonemeeting.response.MeetListResponse;

final class CreateSuccessListener implements Response.Listener<MeetListResponse> {
    private final MeetListPresenter presenter;

    private CreateSuccessListener(final MeetListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public static Response.Listener<MeetListResponse> create(final MeetListPresenter presenter) {
        return new CreateSuccessListener(presenter);
    }

    @Override
    public void onResponse(MeetListResponse response) {
        presenter.handleIncrementalResponse(response);
    }
}
