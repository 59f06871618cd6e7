package com.zj.mobile.bingo.api;

import com.android.volley.Response;

/**
 * Stateless shared instance. It hands the app-store XML text on to ServerSync.loadAppStore.
 */
final class StringResultCallback implements Response.Listener<String> {
    private static final StringResultCallback INSTANCE = new StringResultCallback();

    private StringResultCallback() {
    }

    public static Response.Listener<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(String response) {
        ServerSync.loadAppStore(response);
    }
}
