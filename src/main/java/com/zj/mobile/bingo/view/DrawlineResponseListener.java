/*
 * Volley success listener bound to one GestureDrawline: each response is passed to its
 * verifyResponse. The response is cast to BaseNewResponse, so a request with another result type
 * throws ClassCastException here.
 */
package com.zj.mobile.bingo.view;

import com.zj.mobile.bingo.bean.BaseNewResponse;

final class DrawlineResponseListener implements com.android.volley.Response.Listener
{
    private final GestureDrawline drawline;

    private DrawlineResponseListener(GestureDrawline drawline)
    {
        this.drawline = drawline;
    }

    public static com.android.volley.Response.Listener create(GestureDrawline drawline)
    {
        return new DrawlineResponseListener(drawline);
    }

    @Override
    public void onResponse(Object obj)
    {
        drawline.verifyResponse((BaseNewResponse) obj);
    }
} // end DrawlineResponseListener
