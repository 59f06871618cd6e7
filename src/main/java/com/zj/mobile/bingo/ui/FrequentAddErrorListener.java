package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Error half of the add pair. It forwards the u_2 error to
 * FavoriteClickListener.onAddFavoriteError for the bound owner.
 */
final class FrequentAddErrorListener implements p.a_2 {
    private final FavoriteClickListener owner;

    private FrequentAddErrorListener(FavoriteClickListener owner) {
        this.owner = owner;
    }

    public static p.a_2 create(FavoriteClickListener owner) {
        return new FrequentAddErrorListener(owner);
    }

    @Override
    public void a(u_2 error) {
        FavoriteClickListener.onAddFavoriteError(owner, error);
    }
}
