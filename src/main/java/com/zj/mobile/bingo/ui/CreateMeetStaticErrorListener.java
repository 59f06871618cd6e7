package com.zj.mobile.bingo.ui;

/**
 * Holds no state. One shared instance passes every error to a static method.
 */
final class CreateMeetStaticErrorListener implements com.android.volley2.p.a_2 {

    private static final CreateMeetStaticErrorListener instance = new CreateMeetStaticErrorListener();

    private CreateMeetStaticErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CreatMeetActivity.onMeetControlError(error);
    }
}
