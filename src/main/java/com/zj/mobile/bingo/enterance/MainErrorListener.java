/*
 * A single stateless Volley error listener that hands every VolleyError to MainActivity's static
 * ignoreVolleyError.
 */
package com.zj.mobile.bingo.enterance;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MainErrorListener implements Response.ErrorListener {
    private static final MainErrorListener instance = new MainErrorListener();

    private MainErrorListener() {
    }

    /**
     * Every call returns the same object.
     */
    public static Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        MainActivity.ignoreVolleyError(volleyError);
    }
}
