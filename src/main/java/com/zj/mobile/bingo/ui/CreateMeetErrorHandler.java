package com.zj.mobile.bingo.ui;

/**
 * Keeps the activity so that reserve failures reach that instance, unlike the static error
 * listeners.
 */
final class CreateMeetErrorHandler implements com.android.volley2.p.a_2 {

    private final CreatMeetActivity activity;

    private CreateMeetErrorHandler(CreatMeetActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley2.p.a_2 create(CreatMeetActivity activity) {
        return new CreateMeetErrorHandler(activity);
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        activity.onReserveError(error);
    }
}
