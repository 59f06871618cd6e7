package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error half of the remove pair. It forwards the VolleyError error to
 * FavoriteClickListener.onRemoveFavoriteError for the bound owner.
 */
final class FrequentDelErrorListener implements Response.ErrorListener {
    private final FavoriteClickListener owner;

    private FrequentDelErrorListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static Response.ErrorListener create(FavoriteClickListener owner) {
        return new FrequentDelErrorListener(owner);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.onRemoveFavoriteError(error);
    }
}
