/*
 * Volley success listener that remembers a position and hands it, with the response cast to
 * AddordelFrequentResponse, to the owning AddDelFrequentListener's onDeleteResponse.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.AddordelFrequentResponse;

final class SartFrequentResponseListener implements com.android.volley.Response.Listener {

    private final AddDelFrequentListener owner;
    /**
     * Captured when the request is built; if the list shifts before the response, this index still
     * holds the old value.
     */
    private final int position;

    private SartFrequentResponseListener(AddDelFrequentListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static com.android.volley.Response.Listener create(AddDelFrequentListener owner, int position) {
        return new SartFrequentResponseListener(owner, position);
    }

    @Override
    public void onResponse(Object response) {
        owner.onDeleteResponse(position, (AddordelFrequentResponse) response);
    }
}
