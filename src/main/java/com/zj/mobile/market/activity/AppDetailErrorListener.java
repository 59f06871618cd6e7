/*
 * Volley error listener that hands a failed detail request back to its RequestOnSubscribe. It
 * passes along the Rx subscriber captured at creation, so the failure reaches the stream that made
 * the request.
 */
package com.zj.mobile.market.activity;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailErrorListener
    implements com.android.volley.Response.ErrorListener
{

    private final AppDetailActivity.RequestOnSubscribe owner;
    private final Subscriber subscriber;

    private AppDetailErrorListener(AppDetailActivity.RequestOnSubscribe owner, Subscriber subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    /**
     * The constructor is private, so every instance comes from this factory, with both references
     * fixed at creation.
     */
    public static com.android.volley.Response.ErrorListener create(AppDetailActivity.RequestOnSubscribe owner, Subscriber subscriber)
    {
        return new AppDetailErrorListener(owner, subscriber);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        AppDetailActivity.RequestOnSubscribe request = owner;
        Subscriber target = subscriber;
        // Delegates through a static helper on RequestOnSubscribe and passes the owner in
        // explicitly.
        AppDetailActivity.RequestOnSubscribe.onFailure(request, target, error);
    }
}
