package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailFourSuccessListener
    implements com.android.volley2.Response.Listener
{

    /**
     * Only the subscriber is kept, because success goes through a static handler that takes no
     * request.
     */
    private final i_2 subscriber;

    private AppDetailFourSuccessListener(i_2 subscriber)
    {
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.Listener create(i_2 subscriber)
    {
        return new AppDetailFourSuccessListener(subscriber);
    }

    @Override
    public void a(Object obj)
    {
        i_2 target = subscriber;
        AppDetailActivity.ResultOnSubscribe.onSuccess(target, (BaseNewResponse)obj);
    }
}
