/*
 * Single stateless Volley error listener that passes every failure to the static
 * CreatMeetActivity.onCreateMeetError.
 */
package com.zj.mobile.bingo.ui;

final class CreateMeetErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * Built during class initialization and returned unchanged by each getInstance call.
     */
    private static final CreateMeetErrorListener instance = new CreateMeetErrorListener();

    private CreateMeetErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CreatMeetActivity.onCreateMeetError(error);
    }
}
