/*
 * Wraps MomentsService so callers work with request objects and RxJava streams rather than
 * Retrofit. The three load methods log the request fields, call a friends endpoint, unwrap
 * Result.content to Friends through a singleton extractor and hand back the Observable
 * unsubscribed. The comment, like and delete methods subscribe at once with the caller's
 * Subscriber. The service proxy is built on first use from the injected Retrofit and kept for
 * later calls.
 */
package com.zj.mobile.moments.model.repository;

import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.moments.model.api.MomentsService;
import com.zj.mobile.moments.model.entity.Friends;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.model.entity.req.DelMomentReq;
import com.zj.mobile.moments.model.entity.req.DeleteCommentReq;
import com.zj.mobile.moments.model.entity.req.FriendsListReq;
import com.zj.mobile.moments.model.entity.req.LikeReq;
import com.zj.mobile.moments.model.entity.req.NewCommentReq;

import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class MomentsRepository {
    /**
     * Left null until getService first runs; read only through getService.
     */
    private MomentsService service;
    private final Retrofit retrofit;
    private Gson gson;

    public MomentsRepository(Retrofit retrofit, Gson gson) {
        this.retrofit = retrofit;
        this.gson = gson;
    }

    /**
     * retrofit.create builds a proxy from MomentsService's annotations; caching it means each
     * later call reuses one proxy.
     */
    private MomentsService getService() {
        if (service == null) {
            service = retrofit.create(MomentsService.class);
        }

        return service;
    }

    /**
     * Nothing is sent until the returned Observable is subscribed. subscribeOn moves the request
     * to the io scheduler, and with no observeOn the Friends value reaches the subscriber on that
     * io thread unless the caller adds its own.
     */
    public Observable<Friends> loadFriends(FriendsListReq req) {
        String timestamp = req.timestamp;
        String action = req.action;
        String pagenum  = req.pageNum;
        String user_id = req.user_id;
        String reqID = req.reqId;
        LogUtil.info("load" + "**timestamp-" + timestamp + "**action-" + action + "**pagenum-" + pagenum + "**user_id-" + user_id +  "**reqId" + reqID + "**osandroid");

        return getService()
                .getCFriendsList(req)
                .map(FriendsListExtractor.getInstance())
                .subscribeOn(Schedulers.io());
    }



    /**
     * Shared by the extractors: returns content cast to Friends, null when content is null, and
     * throws ClassCastException if content holds another type.
     */
    static Friends toFriends(Result result) {
        return (Friends) result.content;
    }

    /**
     * Same flow as loadFriends, but against getCFriendsListPage and logged with the "loadpage"
     * prefix.
     */
    public Observable<Friends> loadFriendsPage(FriendsListReq req) {

        String timestamp = req.timestamp;
        String action = req.action;
        String pagenum  = req.pageNum;
        String user_id = req.user_id;
        String reqID = req.reqId;
        LogUtil.info("loadpage" + "**timestamp-" + timestamp + "**action-" + action + "**pagenum-" + pagenum + "**user_id-" + user_id +  "**reqId" + reqID + "**osandroid");
        return getService()
                .getCFriendsListPage(req)
                .map(FriendsPageExtractor.getInstance())
                .subscribeOn(Schedulers.io());
    }

    static Friends toFriendsPage(Result result) {
        return (Friends) result.content;
    }

    /**
     * Same flow as loadFriends against getCFriendByUid; results arrive on the io thread.
     */
    public Observable<Friends> loadFriendByUid(FriendsListReq req) {

        String timestamp = req.timestamp;
        String action = req.action;
        String pagenum  = req.pageNum;
        String user_id = req.user_id;
        String reqID = req.reqId;

        // Logs through android.util.Log at error level with tag "/do" instead of LogUtil, reusing
        // the "loadpage" prefix.
        Log.e("/do","loadpage" + "**timestamp-" + timestamp + "**action-" + action + "**pagenum-" + pagenum + "**user_id-" + user_id +  "**reqId" + reqID + "**osandroid");
        return getService()
                .getCFriendByUid(req)
                .map(FriendByUidExtractor.getInstance())
                .subscribeOn(Schedulers.io());
    }

    static Friends toFriendByUid(Result result) {
        return (Friends) result.content;
    }



    /**
     * Nothing is returned, so the caller's subscriber is the only place that sees the result or an
     * error; it is called on the main thread (the app's subscribers show toasts).
     */
    public void deleteComment(DeleteCommentReq req, Subscriber<Result> subscriber) {
        getService()
                .deleteComment(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fires addNewComment at once; io for the request, main thread for the subscriber's callbacks.
     */
    public void addComment(NewCommentReq req, Subscriber<Result> subscriber) {
        getService()
                .addNewComment(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same as addComment but posts to replyCFTComment.htm through replyComment.
     */
    public void replyComment(NewCommentReq req, Subscriber<Result> subscriber) {
        getService()
                .replyComment(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the LikeReq through praise to addCFTlike.htm; callbacks arrive on the main thread.
     */
    public void likeMoment(LikeReq req, Subscriber<Result> subscriber) {
        getService()
                .praise(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Calls the praise overload that takes DelMomentReq, which posts to delThing.htm; callbacks
     * arrive on the main thread.
     */
    public void deleteMoment(DelMomentReq req, Subscriber<Result> subscriber) {
        getService()
                .praise(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
