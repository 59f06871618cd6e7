/*
 * Shared stateless error listener sending every Volley failure to the static
 * CreatMeetActivity.onMeetControlError, a different handler from onCreateMeetError.
 */
package com.zj.mobile.bingo.ui;

final class CreateMeetStaticErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * One instance, made at class initialization, serves all requests.
     */
    private static final CreateMeetStaticErrorListener instance = new CreateMeetStaticErrorListener();

    private CreateMeetStaticErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CreatMeetActivity.onMeetControlError(error);
    }
}
