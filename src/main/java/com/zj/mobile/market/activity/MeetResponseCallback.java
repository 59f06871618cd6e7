/*
 * Volley success listener that passes each response to
 * AppMarketMainActivity.deliverRecommendAndCategories for the activity given to create, keeping no
 * other state.
 */
package com.zj.mobile.market.activity;

import com.android.volley.Response;
import com.zj.mobile.market.model.AppMarketModel;

final class MeetResponseCallback
        implements Response.Listener
{
    private final AppMarketMainActivity activity;

    private MeetResponseCallback(final AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static Response.Listener create(final AppMarketMainActivity activity)
    {
        return new MeetResponseCallback(activity);
    }

    @Override
    public void onResponse(Object o)
    {
        // The listener is raw-typed, so the response arrives as Object and is cast here; a
        // response of any other type raises ClassCastException on this line.
        AppMarketMainActivity.deliverRecommendAndCategories(activity, (AppMarketModel.RecommendAndCategoriesMeetResponse) o);
    }
}
