/*
 * Volley error listener that forwards each failed request, together with its VolleyError, to
 * AppMarketMainActivity.deliverLoadError for the activity given to create; it keeps no state of
 * its own.
 */
package com.zj.mobile.market.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorCallback
        implements Response.ErrorListener
{
    private final AppMarketMainActivity activity;

    private ErrorCallback(final AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static Response.ErrorListener create(final AppMarketMainActivity activity)
    {
        return new ErrorCallback(activity);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError)
    {
        AppMarketMainActivity.deliverLoadError(activity, volleyError);
    }
}
