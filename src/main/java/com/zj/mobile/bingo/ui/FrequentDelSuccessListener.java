/*
 * Success half of the remove pair. The raw Volley response is cast to AddordelFrequentResponse and
 * passed to FavoriteClickListener.onRemoveFavoriteSuccess.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;

final class FrequentDelSuccessListener implements Response.Listener {
    private final FavoriteClickListener owner;

    private FrequentDelSuccessListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static Response.Listener create(FavoriteClickListener owner) {
        return new FrequentDelSuccessListener(owner);
    }

    @Override
    public void onResponse(Object response) {
        // This is the same response type the add pair uses. Any other type makes the cast throw
        // ClassCastException.
        owner.onRemoveFavoriteSuccess((AddordelFrequentResponse) response);
    }
}
