/*
 * Volley error listener for MeetListPresenter's status update, created per request so it carries
 * the item and its list position. On failure it calls onStatusUpdateError, which logs the error
 * and reports the item as not deleted. Note that create takes position before item, the reverse of
 * StatusSuccessListener.create.
 */
package com.zj.mobile.phonemeeting.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

final class StatusErrorListener implements Response.ErrorListener {
    private final MeetListPresenter presenter;
    private final int position;
    private final PhoneMeetingRoomBean item;

    private StatusErrorListener(final MeetListPresenter presenter, final int position, final PhoneMeetingRoomBean
            item) {
        super();
        this.presenter = presenter;
        this.position = position;
        this.item = item;
    }

    public static Response.ErrorListener create(final MeetListPresenter presenter, final int position, final
    PhoneMeetingRoomBean item) {
        return new StatusErrorListener(presenter, position, item);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.onStatusUpdateError(position, item, error);
    }
}
