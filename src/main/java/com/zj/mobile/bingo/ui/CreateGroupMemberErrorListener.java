package com.zj.mobile.bingo.ui;

/**
 * Stateless, so one shared instance serves every request. Errors go to a static method.
 */
final class CreateGroupMemberErrorListener implements com.android.volley2.p.a_2 {

    private static final CreateGroupMemberErrorListener instance = new CreateGroupMemberErrorListener();

    private CreateGroupMemberErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CreateNewGroupMemberActivity.onCreateMeetError(error);
    }
}
