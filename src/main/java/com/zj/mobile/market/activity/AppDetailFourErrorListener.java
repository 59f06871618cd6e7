/*
 * Volley error listener for ResultOnSubscribe requests. It keeps the request and the Rx subscriber
 * it was created with, and on a network error it calls the request's instance onFailure with the
 * subscriber and the error.
 */
package com.zj.mobile.market.activity;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailFourErrorListener
    implements com.android.volley.Response.ErrorListener
{

    private final AppDetailActivity.ResultOnSubscribe owner;
    private final Subscriber subscriber;

    private AppDetailFourErrorListener(AppDetailActivity.ResultOnSubscribe owner, Subscriber subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley.Response.ErrorListener create(AppDetailActivity.ResultOnSubscribe owner, Subscriber subscriber)
    {
        return new AppDetailFourErrorListener(owner, subscriber);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        AppDetailActivity.ResultOnSubscribe request = owner;
        Subscriber target = subscriber;
        // Unlike AppDetailErrorListener, this is an instance call on the owner rather than a
        // static helper.
        request.onFailure(target, error);
    }
}
