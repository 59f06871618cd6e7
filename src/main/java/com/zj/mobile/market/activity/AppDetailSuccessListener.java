/*
 * Volley success listener paired with AppDetailErrorListener. It holds the same kind of
 * RequestOnSubscribe and Rx subscriber, and it routes a successful BaseNewResponse to
 * RequestOnSubscribe's static onSuccess. Depending on the outcome, the subscriber is resolved
 * through one listener or the other.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailSuccessListener
    implements com.android.volley.Response.Listener
{

    private final AppDetailActivity.RequestOnSubscribe owner;
    private final Subscriber subscriber;

    private AppDetailSuccessListener(AppDetailActivity.RequestOnSubscribe owner, Subscriber subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley.Response.Listener create(AppDetailActivity.RequestOnSubscribe owner, Subscriber subscriber)
    {
        return new AppDetailSuccessListener(owner, subscriber);
    }

    @Override
    public void onResponse(Object obj)
    {
        AppDetailActivity.RequestOnSubscribe request = owner;
        Subscriber target = subscriber;
        // The cast assumes the request was built to parse a BaseNewResponse.
        AppDetailActivity.RequestOnSubscribe.onSuccess(request, target, (BaseNewResponse)obj);
    }
}
