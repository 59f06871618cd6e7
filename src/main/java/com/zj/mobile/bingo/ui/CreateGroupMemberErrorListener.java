/*
 * One shared, stateless Volley error listener that routes every failure to the static
 * CreateNewGroupMemberActivity.onCreateMeetError.
 */
package com.zj.mobile.bingo.ui;

final class CreateGroupMemberErrorListener implements com.android.volley.Response.ErrorListener {

    private static final CreateGroupMemberErrorListener instance = new CreateGroupMemberErrorListener();

    private CreateGroupMemberErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Only the error is passed on; no per-request data is kept here.
        CreateNewGroupMemberActivity.onCreateMeetError(error);
    }
}
