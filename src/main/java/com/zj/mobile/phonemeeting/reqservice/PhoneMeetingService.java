/*
 * Retrofit service whose one call POSTs a FriendsListReq body to queryReserveMeet.htm and emits
 * the parsed Result<Friends> through an RxJava Observable.
 */
package com.zj.mobile.phonemeeting.reqservice;

import com.zj.mobile.moments.model.entity.Friends;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.model.entity.req.FriendsListReq;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PhoneMeetingService {
	/**
	 * 查询预约会议列表
	 */
	@POST("queryReserveMeet.htm")
	Observable<Result<Friends>> getCFriendsList(@Body FriendsListReq friendsListReq);
}
