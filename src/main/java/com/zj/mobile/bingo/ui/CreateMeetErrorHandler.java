/*
 * Per-activity Volley error listener that routes each failure to the instance method
 * onReserveError of the CreatMeetActivity it was created with.
 */
package com.zj.mobile.bingo.ui;

final class CreateMeetErrorHandler implements com.android.volley.Response.ErrorListener {

    private final CreatMeetActivity activity;

    /**
     * Keeps a reference to that activity for as long as the listener itself is reachable.
     */
    private CreateMeetErrorHandler(CreatMeetActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley.Response.ErrorListener create(CreatMeetActivity activity) {
        return new CreateMeetErrorHandler(activity);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.onReserveError(error);
    }
}
