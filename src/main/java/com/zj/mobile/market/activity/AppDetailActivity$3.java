package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.model.AppMarketModel;
import com.zj.mobile.market.net.api.AppMarketApi;

import rx.Observable;
import rx.Subscriber;

class AppDetailSubscribe implements Observable.OnSubscribe {

    final AppDetailActivity activity;
    final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;

    AppDetailSubscribe(AppDetailActivity activity,
                       AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void call(Object o) {
        this.subscribe((Subscriber) o);
    }

    public void subscribe(final Subscriber<? super BaseNewResponse> subscriber) {
        AppMarketApi.operateApp(this.entity.app_id, "", response -> onSuccess(subscriber, (BaseNewResponse) response), error -> onFailure(subscriber, error));
    }

    private void onSuccess(Subscriber subscriber, BaseNewResponse response) {
        subscriber.onNext(response);
        subscriber.onCompleted();
        this.activity.closeProgressDialog();
    }

    private void onFailure(Subscriber subscriber, com.android.volley.VolleyError error) {
        subscriber.onNext(null);
        subscriber.onCompleted();
        this.activity.closeProgressDialog();
        ToastUtil.showToast(this.activity.getString(R.string.operate_failed));
        this.activity.closeProgressDialog();
    }
}
