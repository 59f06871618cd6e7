package com.zj.mobile.bingo.ui;

/**
 * Unlike the shared error listeners, this one keeps the activity so that delete failures reach
 * that instance.
 */
final class ShowErrorHandler implements com.android.volley2.p.a_2 {

    private final CompanyContactShowListActivity activity;

    private ShowErrorHandler(CompanyContactShowListActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley2.p.a_2 create(CompanyContactShowListActivity activity) {
        return new ShowErrorHandler(activity);
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        activity.onDeleteGroupError(error);
    }
}
