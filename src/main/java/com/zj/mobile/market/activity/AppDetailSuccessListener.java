package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailSuccessListener
    implements com.android.volley2.Response.Listener
{

    /**
     * Pairs one request with the subscriber its result goes to.
     */
    private final AppDetailActivity.RequestOnSubscribe owner;
    private final i_2 subscriber;

    private AppDetailSuccessListener(AppDetailActivity.RequestOnSubscribe owner, i_2 subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.Listener create(AppDetailActivity.RequestOnSubscribe owner, i_2 subscriber)
    {
        return new AppDetailSuccessListener(owner, subscriber);
    }

    /**
     * Routes the response to the static onSuccess of the request, with the subscriber given at
     * creation. The value must be a BaseNewResponse.
     */
    @Override
    public void a(Object obj)
    {
        AppDetailActivity.RequestOnSubscribe request = owner;
        i_2 target = subscriber;
        AppDetailActivity.RequestOnSubscribe.onSuccess(request, target, (BaseNewResponse)obj);
    }
}
