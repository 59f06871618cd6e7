/*
 * Success half of the add pair. The raw Volley response is cast to AddordelFrequentResponse and
 * passed to FavoriteClickListener.onAddFavoriteSuccess on the bound owner.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;

final class FrequentAddSuccessListener implements Response.Listener {
    private final FavoriteClickListener owner;

    private FrequentAddSuccessListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static Response.Listener create(FavoriteClickListener owner) {
        return new FrequentAddSuccessListener(owner);
    }

    @Override
    public void onResponse(Object response) {
        // A response of any other type makes this cast throw ClassCastException.
        owner.onAddFavoriteSuccess((AddordelFrequentResponse) response);
    }
}
