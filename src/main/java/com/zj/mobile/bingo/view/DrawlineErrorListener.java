/*
 * Stateless Volley error listener shared as one instance: each failed request it is attached to
 * hands its error to GestureDrawline.showBusyToast.
 */
package com.zj.mobile.bingo.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class DrawlineErrorListener implements Response.ErrorListener
{
    private static final DrawlineErrorListener INSTANCE = new DrawlineErrorListener();

    private DrawlineErrorListener()
    {
    }

    public static Response.ErrorListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        GestureDrawline.showBusyToast(error);
    }
} // end DrawlineErrorListener
