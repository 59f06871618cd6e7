/*
 * Volley success listener that casts the response to BaseNewResponse and passes it, with the
 * captured Rx subscriber, to ResultOnSubscribe's static onSuccess. It holds no request reference,
 * so result handling depends only on the subscriber.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailFourSuccessListener
    implements com.android.volley.Response.Listener
{

    private final Subscriber subscriber;

    private AppDetailFourSuccessListener(Subscriber subscriber)
    {
        this.subscriber = subscriber;
    }

    public static com.android.volley.Response.Listener create(Subscriber subscriber)
    {
        return new AppDetailFourSuccessListener(subscriber);
    }

    @Override
    public void onResponse(Object obj)
    {
        Subscriber target = subscriber;
        // A response of any other type throws ClassCastException here, before onSuccess runs.
        AppDetailActivity.ResultOnSubscribe.onSuccess(target, (BaseNewResponse)obj);
    }
}
