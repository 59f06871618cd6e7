/*
 * Declares a Retrofit call that POSTs an AppMarketRequest body to operateApp.htm and returns the
 * reply as an RxJava Observable of nested Result.
 */
package com.zj.mobile.market.net.service;

import com.zj.mobile.market.net.api.AppMarketRequest;
import com.zj.mobile.moments.model.entity.Result;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public abstract interface AppMarketService
{
    @POST("operateApp.htm")
    public abstract Observable<Result<Result>> getCFriendsList(@Body AppMarketRequest request);
}
