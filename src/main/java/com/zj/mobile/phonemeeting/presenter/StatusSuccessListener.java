/*
 * Volley success listener for the status update sent by MeetListPresenter.sendStatusUpdate. It
 * keeps the item and position given to create (item first, then position). It passes them with the
 * reply to onStatusUpdated, which deletes the meeting locally only when the status is
 * AppConfig.code4000.
 */
package com.zj.mobile.phonemeeting.presenter;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

final class StatusSuccessListener implements Response.Listener<BaseNewResponse> {
    private final MeetListPresenter presenter;
    private final PhoneMeetingRoomBean item;
    private final int position;

    private StatusSuccessListener(final MeetListPresenter presenter, final PhoneMeetingRoomBean item, final int
            position) {
        super();
        this.presenter = presenter;
        this.item = item;
        this.position = position;
    }

    public static Response.Listener<BaseNewResponse> create(final MeetListPresenter presenter, final
    PhoneMeetingRoomBean item, final int position) {
        return new StatusSuccessListener(presenter, item, position);
    }

    @Override
    public void onResponse(BaseNewResponse response) {
        presenter.onStatusUpdated(item, position, response);
    }
}
