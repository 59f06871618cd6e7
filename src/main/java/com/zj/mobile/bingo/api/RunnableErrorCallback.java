/*
 * Volley error listener that wraps a follow-up Runnable. ServerSync.runOnError logs the failure
 * and then runs that Runnable, so callers of queryMyGroups get their follow-up work even when the
 * request fails.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RunnableErrorCallback implements Response.ErrorListener {
    private final Runnable runnable;

    private RunnableErrorCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    public static Response.ErrorListener create(Runnable runnable) {
        return new RunnableErrorCallback(runnable);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerSync.runOnError(runnable, error);
    }
}
