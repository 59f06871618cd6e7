package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Error half of the remove pair. It forwards the u_2 error to
 * FavoriteClickListener.onRemoveFavoriteError for the bound owner.
 */
final class FrequentDelErrorListener implements p.a_2 {
    private final FavoriteClickListener owner;

    private FrequentDelErrorListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static p.a_2 create(FavoriteClickListener owner) {
        return new FrequentDelErrorListener(owner);
    }

    @Override
    public void a(u_2 error) {
        FavoriteClickListener.onRemoveFavoriteError(owner, error);
    }
}
