package com.zj.mobile.bingo.ui;

/**
 * Stateless singleton. Errors go to a static method, so no activity reference is held.
 */
final class CreateMeetErrorListener implements com.android.volley2.p.a_2 {

    private static final CreateMeetErrorListener instance = new CreateMeetErrorListener();

    private CreateMeetErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CreatMeetActivity.onCreateMeetError(error);
    }
}
