package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;

/**
 * Casts the response to AddordelFrequentResponse before calling onAddFavoriteSuccess. Any other
 * response type throws ClassCastException.
 */
final class FrequentAddSuccessListener implements p.b_2 {
    private final FavoriteClickListener owner;

    private FrequentAddSuccessListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static p.b_2 create(FavoriteClickListener owner) {
        return new FrequentAddSuccessListener(owner);
    }

    @Override
    public void a(Object response) {
        FavoriteClickListener.onAddFavoriteSuccess(owner, (AddordelFrequentResponse) response);
    }
}
