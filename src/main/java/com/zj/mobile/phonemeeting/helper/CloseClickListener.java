/*
 * Dialog button listener that, when pressed, hands the meeting id and the caller's two Volley
 * listeners to MeetingActions.closeMeet, along with the dialog and the pressed button.
 * MeetingActions.showCloseConfirm builds it through create and sets it as the positive button, so
 * the close request is sent only after the user confirms.
 */
package com.zj.mobile.phonemeeting.helper;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.zj.mobile.bingo.base.BaseActivity;

final class CloseClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;

    private final String meetId;

    private final Response.Listener successListener;

    private final Response.ErrorListener errorListener;

    private CloseClickListener(final BaseActivity activity, final String meetId, final Response.Listener
            successListener, final Response.ErrorListener
                                       errorListener) {
        super();
        this.activity = activity;
        this.meetId = meetId;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public static DialogInterface.OnClickListener create(final BaseActivity activity, final String meetId, final
    Response.Listener
            successListener, final Response.ErrorListener
                                                                 errorListener) {
        return new CloseClickListener(activity, meetId, successListener, errorListener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is passed on so closeMeet can dismiss it before running its own network
        // check.
        MeetingActions.closeMeet(activity, meetId, successListener, errorListener, dialog, which);
    }
}
