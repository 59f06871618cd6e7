/*
 * Forwards a failed update-check request from Volley to the static
 * AboutActivity.onCheckUpdateError, passing only the error.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AboutCheckUpdateErrorListener implements Response.ErrorListener {
    /**
     * It holds no state, so create() gives this one instance to every caller instead of building a
     * new listener.
     */
    private static final AboutCheckUpdateErrorListener INSTANCE = new AboutCheckUpdateErrorListener();

    private AboutCheckUpdateErrorListener() {
    }

    public static Response.ErrorListener create() {
        return INSTANCE;
    }

    @Override // com.android.volley.Response$ErrorListener
    public void onErrorResponse(VolleyError error) {
        AboutActivity.onCheckUpdateError(error);
    }
}
