package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error half of the add pair. It forwards the VolleyError error to
 * FavoriteClickListener.onAddFavoriteError for the bound owner.
 */
final class FrequentAddErrorListener implements Response.ErrorListener {
    private final FavoriteClickListener owner;

    private FrequentAddErrorListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static Response.ErrorListener create(FavoriteClickListener owner) {
        return new FrequentAddErrorListener(owner);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.onAddFavoriteError(error);
    }
}
