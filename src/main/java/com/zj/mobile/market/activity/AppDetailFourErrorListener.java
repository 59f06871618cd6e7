package com.zj.mobile.market.activity;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailFourErrorListener
    implements com.android.volley2.Response.ErrorListener
{

    /**
     * Unlike the success side, the error path keeps the request, because onFailure is called on
     * that instance.
     */
    private final AppDetailActivity.ResultOnSubscribe owner;
    private final i_2 subscriber;

    private AppDetailFourErrorListener(AppDetailActivity.ResultOnSubscribe owner, i_2 subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.ErrorListener create(AppDetailActivity.ResultOnSubscribe owner, i_2 subscriber)
    {
        return new AppDetailFourErrorListener(owner, subscriber);
    }

    @Override
    public void a(com.android.volley.VolleyError error)
    {
        AppDetailActivity.ResultOnSubscribe request = owner;
        i_2 target = subscriber;
        request.onFailure(target, error);
    }
}
