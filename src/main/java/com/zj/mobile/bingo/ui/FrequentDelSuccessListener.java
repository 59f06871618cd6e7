package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;

/**
 * Same response type as the add path, but calls onRemoveFavoriteSuccess. Any other response type
 * throws ClassCastException.
 */
final class FrequentDelSuccessListener implements p.b_2 {
    private final FavoriteClickListener owner;

    private FrequentDelSuccessListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static p.b_2 create(FavoriteClickListener owner) {
        return new FrequentDelSuccessListener(owner);
    }

    @Override
    public void a(Object response) {
        FavoriteClickListener.onRemoveFavoriteSuccess(owner, (AddordelFrequentResponse) response);
    }
}
