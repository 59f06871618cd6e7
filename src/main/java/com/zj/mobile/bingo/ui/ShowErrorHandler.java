/*
 * Volley error listener bound to one CompanyContactShowListActivity that passes each failure to
 * its instance method onDeleteGroupError.
 */
package com.zj.mobile.bingo.ui;

final class ShowErrorHandler implements com.android.volley.Response.ErrorListener {

    private final CompanyContactShowListActivity activity;

    private ShowErrorHandler(CompanyContactShowListActivity activity) {
        // Unlike the shared static error listeners, each instance refers only to the activity
        // given to create.
        this.activity = activity;
    }

    public static com.android.volley.Response.ErrorListener create(CompanyContactShowListActivity activity) {
        return new ShowErrorHandler(activity);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.onDeleteGroupError(error);
    }
}
