/*
 * Retrofit interface for the moments backend. Each method posts one request object as the body to
 * a relative path on the Retrofit base URL and returns a cold Observable that sends the request
 * only when subscribed. The three friends queries return Result wrapping Friends, which
 * MomentsRepository unwraps. The comment, like and delete calls return a bare Result. Two methods
 * upload a new moment as multipart data.
 */
package com.zj.mobile.moments.model.api;

import com.zj.mobile.moments.model.entity.Friends;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.model.entity.req.DelMomentReq;
import com.zj.mobile.moments.model.entity.req.DeleteCommentReq;
import com.zj.mobile.moments.model.entity.req.FriendsListReq;
import com.zj.mobile.moments.model.entity.req.LikeReq;
import com.zj.mobile.moments.model.entity.req.NewCommentReq;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface MomentsService
{

    @POST("getCFriendByUid.htm")
    public abstract Observable<Result<Friends>> getCFriendByUid(@Body FriendsListReq req);

    @POST("getCFriendsList.htm")
    public abstract Observable<Result<Friends>> getCFriendsList(@Body FriendsListReq req);

    @POST("getCFriendsListPage.htm")
    public abstract Observable<Result<Friends>> getCFriendsListPage(@Body FriendsListReq req);

    @POST("delCFTComment.htm")
    public abstract Observable<Result> deleteComment(@Body DeleteCommentReq req);

    @POST("addCFTComment.htm")
    public abstract Observable<Result> addNewComment(@Body NewCommentReq req);

    @POST("replyCFTComment.htm")
    public abstract Observable<Result> replyComment(@Body NewCommentReq req);

    @POST("addCFTlike.htm")
    public abstract Observable<Result> praise(@Body LikeReq req);

    /**
     * Overloads praise by parameter type: this one takes a DelMomentReq, posts to delThing.htm and
     * is the call MomentsRepository.deleteMoment makes.
     */
    @POST("delThing.htm")
    public abstract Observable<Result> praise(@Body DelMomentReq req);

    // Sending Multiple Data + File
    @Multipart
    @POST("addCFThings1.htm")
    public abstract Observable<Result> addNewMoment1(@Part List<MultipartBody.Part> parts);

    @POST("addCFThings0.htm")
    public abstract Observable<Result> addNewMoment0(@Body MultipartBody paramMultipartBody);

}
