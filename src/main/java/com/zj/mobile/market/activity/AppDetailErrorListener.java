package com.zj.mobile.market.activity;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailErrorListener
    implements com.android.volley2.Response.ErrorListener
{

    private final AppDetailActivity.RequestOnSubscribe owner;
    private final i_2 subscriber;

    private AppDetailErrorListener(AppDetailActivity.RequestOnSubscribe owner, i_2 subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.ErrorListener create(AppDetailActivity.RequestOnSubscribe owner, i_2 subscriber)
    {
        return new AppDetailErrorListener(owner, subscriber);
    }

    /**
     * Error side of the same request and subscriber pair. The error reaches onFailure in place of
     * a response.
     */
    @Override
    public void a(com.android.volley.VolleyError error)
    {
        AppDetailActivity.RequestOnSubscribe request = owner;
        i_2 target = subscriber;
        AppDetailActivity.RequestOnSubscribe.onFailure(request, target, error);
    }
}
