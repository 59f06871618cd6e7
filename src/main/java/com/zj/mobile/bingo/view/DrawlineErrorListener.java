package com.zj.mobile.bingo.view;

import com.android.volley2.u_2;

final class DrawlineErrorListener implements com.android.volley2.p.a_2
{
    /**
     * Holds no state, so one shared instance serves every request.
     */
    private static final DrawlineErrorListener INSTANCE = new DrawlineErrorListener();

    private DrawlineErrorListener()
    {
    }

    public static com.android.volley2.p.a_2 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void a(u_2 error)
    {
        GestureDrawline.showBusyToast(error);
    }
} // end DrawlineErrorListener
