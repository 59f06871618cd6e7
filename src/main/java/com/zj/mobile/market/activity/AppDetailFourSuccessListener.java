package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailFourSuccessListener
    implements com.android.volley2.p.b_2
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

    public static com.android.volley2.p.b_2 create(i_2 subscriber)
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
