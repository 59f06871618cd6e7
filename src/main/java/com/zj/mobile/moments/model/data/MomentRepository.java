/*
 * Builds the moments feed by combining a remote moments service with a local store and the chat
 * user table, and sends comment, like and delete requests. Each load method returns an RxJava
 * Observable that yields one list of Moment objects. A load reads a Friends page from the server,
 * from the local store, or from the server with a local fallback. It then wraps each Thing in a
 * Moment, adding likes, comments and author info read back from the local store. The local store's
 * page number is shared state: each load sets it with setPageFromString before reading.
 */
package com.zj.mobile.moments.model.data;

import android.content.ContentValues;
import android.support.annotation.CheckResult;
import android.text.TextUtils;
import android.util.Log;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.moments.model.database.MomentsLocalStore;
import com.zj.mobile.moments.model.database.MomentsSchema;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Friends;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.model.entity.req.DelMomentReq;
import com.zj.mobile.moments.model.entity.req.DeleteCommentReq;
import com.zj.mobile.moments.model.entity.req.FriendsListReq;
import com.zj.mobile.moments.model.entity.req.LikeReq;
import com.zj.mobile.moments.model.entity.req.NewCommentReq;
import com.zj.mobile.moments.model.repository.MomentsRepository;
import com.zj.mobile.moments.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class MomentRepository {
    /**
     * The constructor does not set this or remoteSource, so package code must assign both before
     * any load or request method runs, or those calls throw NullPointerException.
     */
    MomentsLocalStore localSource;
    MomentsRepository remoteSource;
    ChatDatabaseDao userDb = new ChatDatabaseDao();

    MomentRepository() {

    }

    public MomentsLocalStore getLocalSource() {
        return localSource;
    }

    /**
     * Same store as getLocalSource; push messages (MessageDispatcher) save likes and comments
     * through it.
     */
    public MomentsLocalStore getMomentsDao() {
        return localSource;
    }

    /**
     * Picks the data source from useCache and req.timestamp, which must be non-null. A timestamp
     * of "0" means no earlier sync, so the server is asked. When the local store needs an upgrade
     * the timestamp is forced to "0", so the cached branch is skipped even if useCache is true.
     */
    public Observable<List<Moment>> loadFriendsPage(FriendsListReq req, boolean useCache) {
        if (localSource.needsUpgrade()) {
            req.timestamp = "0";
        }
        Observable<Friends> remote = null;
        Observable<List<Moment>> loaded = null;
        // Cached branch: no network call; every cached thing becomes a Moment through
        // toMomentList.
        if (useCache && !req.timestamp.equals("0")) {
            loaded = localSource.loadFriends().flatMap(f1 -> toMomentList(f1));
        } else {
            Log.e("/liu","nofirst");

            // Null pages are dropped before cacheFriends, so only real pages are saved and their
            // authors stored.
            remote = remoteSource.loadFriends(req)
                    .filter((Friends friends) -> isFriendsNotNull(friends))
                    .doOnNext((Friends friends) -> cacheFriends(friends));
            Log.e("/liu","go1");
            // Only the local page, read once the remote page is cached, is shown. Its page is set
            // then, so a next-page load started meanwhile does not move it.
            loaded = Observable.concat(remote, Observable.defer(() -> {
                        localSource.setPageFromString(req.pageNum);
                        return localSource.loadFriends();
                    }))
                    .takeLast(1)
                    .flatMap(f1 -> toMomentsWithLikes(f1));
        }
        return loaded;
    }

    /**
     * Builds one Moment per thing, with likes and comments from the local store. A null or empty
     * thingList gives an empty list, not an error.
     */
    final Observable<List<Moment>> toMomentList(Friends friends) {
        List<Moment> thingPage = new ArrayList<>();
        if (friends.thingList != null && friends.thingList.size() != 0) {
            for (Thing thing : friends.thingList) {
                addMoment(friends, thingPage, thing);
            }
        }
        return Observable.just(thingPage);
    }

    /**
     * toMomentList on the application's repository (ChatApplication.getDataManager()).
     */
    static Observable<List<Moment>> toMoments(Friends friends) {
        // Runs on the application-wide repository, not on this instance, so it can be used from a
        // static context.
        return ChatApplication.getInstance().getDataManager().toMomentList(friends);
    }

    static Boolean isFriendsNotNull(Friends f) {
        return f != null;
    }

    /**
     * Saves the page and its authors, then stores a combined timestamp. It joins the page's own
     * timestamp and the store's latest update date with "|". For example, "1500" and "1499" give
     * "1500|1499". The date is read after saveFriends has run.
     */
    final void cacheFriends(Friends friends) {
        localSource.saveFriends(friends);
        saveUsers(friends);
        Log.e("/liu", "" + friends.timestamp + "|" + localSource.queryLatestUpdateDate());
        UserUtils.saveTimestamp(friends.timestamp + "|" + localSource.queryLatestUpdateDate());
    }

    /**
     * Uses the first non-empty list in this order: things, then likes, then comments. For likes
     * and comments only a placeholder Thing carrying the thingId is built, so its uid is unset.
     * Each like or comment yields its own Moment. For example, two likes on thing 7 give two
     * Moments for thingId 7.
     */
    final Observable<List<Moment>> toMomentsWithLikes(Friends friends) {
        List<Moment> thingPage = new ArrayList<>();
        Log.e("/liu", "go2");
        if (friends.thingList != null && friends.thingList.size() != 0) {
            for (Thing thing : friends.thingList) {
                addMoment(friends, thingPage, thing);
            }
        } else if (friends.likeList != null && friends.likeList.size() != 0) {
            for (Like l : friends.likeList) {
                Thing thing = new Thing();
                thing.thingId = l.thingId;
                addMoment(friends, thingPage, thing);
            }
        } else if (friends.msgList != null && friends.msgList.size() != 0) {
            for (Comment c : friends.msgList) {
                Thing thing = new Thing();
                thing.thingId = c.thingId;
                addMoment(friends, thingPage, thing);
            }
        }
        Log.e("/liu", "go3");
        return Observable.just(thingPage);
    }

    // Stores the authors of things, likes and comments that are missing or changed in the user table
    private void saveUsers(Friends friends) {
        ChatDatabaseDao chatDatabaseDao = ChatApplication.getInstance().getDatabaseDao();
        if (friends.thingList != null && friends.thingList.size() > 0) {
            for (Thing t : friends.thingList) {
                final UserInfo userInfo = chatDatabaseDao.queryUser(t.uid);

                if (userInfo == null) {
                    ContentValues user = new ContentValues();
                    user.put("sex", t.sex);
                    user.put("id", t.uid);
                    user.put("photo", t.photo);
                    user.put("name", t.uname);
                    chatDatabaseDao.insertOrUpdate(DatabaseHelper.usersInfoTable, user);
                } else if (!userInfo.getPhoto().equals(t.photo)
                        || !userInfo.getName().equals(t.uname)) {
                    ContentValues user = new ContentValues();
                    user.put("sex", t.sex);
                    user.put("id", t.uid);
                    user.put("photo", t.photo);
                    user.put("name", t.uname);
                    chatDatabaseDao.insertOrUpdate(DatabaseHelper.usersInfoTable, user);
                }
            }
        }
        if (friends.likeList != null && friends.likeList.size() > 0) {
            for (Like t : friends.likeList) {
                final UserInfo userInfo = chatDatabaseDao.queryUser(t.uid);
                if (userInfo == null) {
                    ContentValues user = new ContentValues();
                    user.put("sex", t.sex);
                    user.put("id", t.uid);
                    user.put("photo", t.photo);
                    user.put("name", t.uname);
                    chatDatabaseDao.insertOrUpdate(DatabaseHelper.usersInfoTable, user);
                } else if (!userInfo.getPhoto().equals(t.photo)
                        || !userInfo.getName().equals(t.uname)) {
                    ContentValues user = new ContentValues();
                    user.put("sex", t.sex);
                    user.put("id", t.uid);
                    user.put("photo", t.photo);
                    user.put("name", t.uname);
                    chatDatabaseDao.insertOrUpdate(DatabaseHelper.usersInfoTable, user);
                }
            }
        }

        if (friends.msgList != null && friends.msgList.size() > 0) {
            for (Comment t : friends.msgList) {
                final UserInfo userInfo = chatDatabaseDao.queryUser(t.uid);
                if (userInfo == null) {
                    ContentValues user = new ContentValues();
                    user.put("sex", t.sex);
                    user.put("id", t.uid);
                    user.put("photo", t.photo);
                    user.put("name", t.uname);
                    chatDatabaseDao.insertOrUpdate(DatabaseHelper.usersInfoTable, user);
                } else if (!userInfo.getPhoto().equals(t.photo)
                        || !userInfo.getName().equals(t.uname)) {
                    ContentValues user = new ContentValues();
                    user.put("sex", t.sex);
                    user.put("id", t.uid);
                    user.put("photo", t.photo);
                    user.put("name", t.uname);
                    chatDatabaseDao.insertOrUpdate(DatabaseHelper.usersInfoTable, user);
                }
            }
        }
    }

    /**
     * Fills in the thing's author and attaches the locally stored likes and comments. loadLikes
     * may also set t.hasPraise. The moment-level hasPraise is always true here, while
     * buildMomentPage derives it from the page number.
     */
    private void addMoment(Friends friends, List<Moment> thingPage, Thing t) {
        t.userInfo = loadUserInfo(t.uid);
        Moment moment = new Moment();
        moment.friends = friends;
        moment.thing = t;
        moment.uid = t.uid;
        moment.momentsId = t.momentsId;
        moment.likeList = loadLikes(friends, t);
        moment.commentList = loadComments(friends, t);
        moment.hasPraise = true;
        thingPage.add(moment);
    }

    /**
     * Loads another user's moments page. The server page is tried first and the local page for
     * that user_id is the fallback. The store's page is set before subscription, unlike the
     * deferred set in loadFriendsPage. Server errors are not caught here, so they end the stream.
     */
    public Observable<List<Moment>> loadRemoteFriendsPage(FriendsListReq req) {
        Observable<Friends> remote = remoteSource.loadFriendByUid(req)
                .filter((Friends friends) -> isRemoteFriendsNotNull(friends))
                .doOnNext((Friends friends) -> logRemotePage(friends));
        Log.e("/liu", "go1");
        localSource.setPageFromString(req.pageNum);
        return Observable.concat(remote, localSource.loadFriendsByUid(req.user_id))
                .first(f1 -> isRemotePageValid(f1))
                .flatMap(f1 -> toMomentsRemote(f1));
    }

    static Boolean isRemoteFriendsNotNull(Friends remoteFriends) {
        return remoteFriends != null;
    }

    /**
     * Besides logging, this saves the server page into the local store. The ids are logged joined
     * by "/", so ids 5 and 9 log as "5/9/".
     */
    final void logRemotePage(Friends remoteFriends) {
        localSource.saveFriends(remoteFriends);
        int remotePage = remoteFriends.thingList.size();
        Log.e("/liu", "remoteHomePage" + remotePage + "/totalpage:" + remoteFriends.totalPage);
        StringBuffer sb = new StringBuffer();
        for (Thing t : remoteFriends.thingList) {
            sb.append(t.thingId + "/");
        }
        Log.e("/liu", "remoteHomePage" + remotePage + "/lastid:" + sb.toString());
    }

    final static Boolean isRemotePageValid(Friends remoteFriends) {
        // A page is valid only with 1 to PAGE_SIZE things, so an empty page falls through to the
        // next source.
        return (remoteFriends.thingList != null) && (remoteFriends.thingList.size() > 0) && (remoteFriends.thingList.size() <= MomentsSchema.PAGE_SIZE);
    }

    /**
     * Unlike the other builders, this attaches no likes or comments. It copies totalPage onto each
     * Moment.
     */
    final Observable<List<Moment>> toMomentsRemote(Friends remoteFriends) {
        List<Moment> thingPage = new ArrayList<>();
        Log.e("/liu", "go2");
        for (Thing t : remoteFriends.thingList) {
            t.userInfo = loadUserInfo(t.uid);
            Moment moment = new Moment();
            moment.friends = remoteFriends;
            moment.thing = t;
            moment.uid = t.uid;
            moment.momentsId = t.momentsId;
            moment.totalPage = remoteFriends.totalPage;
            thingPage.add(moment);
        }
        Log.e("/liu", "go3");
        int remotePage = remoteFriends.thingList.size();
        Log.e("locfriendHomepage", remotePage + "/totalpage:" + remoteFriends.totalPage);
        StringBuffer sb = new StringBuffer();
        for (Thing t : remoteFriends.thingList) {
            sb.append(t.thingId + "/");
        }
        Log.e("locfriendHomepage.size", remotePage + "/lastid:" + sb.toString());

        return Observable.just(thingPage);
    }

    public Observable<List<Moment>> loadFriendsPageFromServer(FriendsListReq pageReq) {
        // Server errors are swallowed and turned into an empty stream. concat then moves on to the
        // local page instead of failing.
        Observable<Friends> fromRemote = remoteSource.loadFriendsPage(pageReq)
                .filter((Friends friends) -> isFriendsPresent(friends))
                .doOnNext((Friends remoteFriends) -> saveFriendsAndUsers(remoteFriends))
                .onErrorResumeNext(thr -> {
                    ignoreError(thr);
                    return Observable.<Friends>empty();
                });
        // Set before subscription, so the local fallback reads the page that was asked for.
        localSource.setPageFromString(pageReq.pageNum);
        return Observable.concat(fromRemote, localSource.loadFriends())
                .first(f1 -> isFirstPageValid(f1))
                .flatMap((f1) -> buildMomentPage(pageReq, f1));
    }

    static Boolean isFriendsPresent(Friends f) {
        return f != null;
    }

    final void saveFriendsAndUsers(Friends remoteFriends) {
        localSource.saveFriends(remoteFriends);
        saveUsers(remoteFriends);
    }

    /**
     * Discards the throwable. The fallback comes from the empty Observable returned next to it.
     */
    private static void ignoreError(Throwable e1) {

    }

    final static Boolean isFirstPageValid(Friends friends) {
        return (friends.thingList != null) && (friends.thingList.size() > 0) && (friends.thingList.size() <= MomentsSchema.PAGE_SIZE);
    }

    /**
     * hasPraise is true while the requested page is below totalPage. For example, pageNum "1" with
     * totalPage 3 gives true, and "3" gives false. pageNum must parse as an int or a
     * NumberFormatException is thrown inside the stream.
     */
    private Observable<List<Moment>> buildMomentPage(FriendsListReq pageReq, Friends remoteFriends) {
        List<Moment> thingPage = new ArrayList<>();
        for (Thing t : remoteFriends.thingList) {
            t.userInfo = loadUserInfo(t.uid);
            Moment moment = new Moment();
            moment.friends = remoteFriends;
            moment.thing = t;
            moment.uid = t.uid;
            moment.momentsId = t.momentsId;
            moment.likeList = loadLikes(remoteFriends, t);
            moment.commentList = loadComments(remoteFriends, t);
            moment.hasPraise = Integer.parseInt(pageReq.pageNum) < remoteFriends.totalPage;
            thingPage.add(moment);
        }
        int remotePage = remoteFriends.thingList.size();
        Log.e("locfriendpage", remotePage + "/totalpage:" + remoteFriends.totalPage);
        StringBuffer sb = new StringBuffer();
        for (Thing t : remoteFriends.thingList) {
            sb.append(t.thingId + "/");
        }
        Log.e("thingList.size", remotePage + "/lastid:" + sb.toString());
        return Observable.just(thingPage);
    }

    /**
     * Reads only from the local store. If its page is empty or larger than PAGE_SIZE, first()
     * signals NoSuchElementException.
     */
    public Observable<List<Moment>> loadCachedMoments() {
        Log.e("/liu", "donoreq");
        return localSource.loadFriends()
                .first(f1 -> isThingPageValid(f1))
                .flatMap(f1 -> toMomentsPage(f1));
    }

    final static Boolean isThingPageValid(Friends friends) {
        return (friends.thingList != null) && (friends.thingList.size() > 0) && (friends.thingList.size() <= MomentsSchema.PAGE_SIZE);
    }

    /**
     * Attaches likes and comments but sets neither hasPraise nor totalPage on the Moment.
     */
    final Observable<List<Moment>> toMomentsPage(Friends friends) {
        List<Moment> thingPage = new ArrayList<>();
        for (Thing t : friends.thingList) {
            t.userInfo = loadUserInfo(t.uid);
            Moment moment = new Moment();
            moment.friends = friends;
            moment.thing = t;
            moment.uid = t.uid;
            moment.momentsId = t.momentsId;
            moment.likeList = loadLikes(friends, t);
            moment.commentList = loadComments(friends, t);
            thingPage.add(moment);
        }
        int remotePage = friends.thingList.size();
        Log.e("locfriendpage", remotePage + "/totalpage:" + friends.totalPage);
        StringBuffer sb = new StringBuffer();
        for (Thing t : friends.thingList) {
            sb.append(t.thingId + "/");
        }
        Log.e("thingList.size", remotePage + "/lastid:" + sb.toString());
        return Observable.just(thingPage);
    }

    /**
     * Action "3006" is the delete-comment request. Each call sends a fresh random reqId.
     */
    public void deleteComment(final Comment comment) {
        DeleteCommentReq req = new DeleteCommentReq();
        req.user_id = UserUtils.currentUserId();
        req.action = "3006";
        req.momentId = comment.momentsId;
        req.msgId = comment.msgId;
        req.thingId = comment.thingId;
        req.reqId = UUID.randomUUID().toString();
        remoteSource.deleteComment(req, new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("删除评论失败!");
            }

            @Override
            public void onNext(Result result) {
                handleResult(result);
            }

            // The local copy is removed only after the server reports success. Its msgId is first
            // replaced by the id in the response. A transport error or any other msg shows the
            // same failure toast and keeps the local comment.
            public void handleResult(Result result) {
                if (TextUtils.equals("成功", result.msg)) {
                    comment.msgId = Long.parseLong(result.commentId);
                    MomentRepository.this.getLocalSource().deleteComment(comment);

                } else {
                    ToastUtil.showToast("删除评论失败!");
                }
            }
        });
    }

    /**
     * Sends action "3005" for a new comment, or "3007" for a reply when to_uid is non-empty. Only
     * replies carry msgId, the id of the comment being answered. On success the comment is saved
     * locally with the server's commentId.
     */
    public void addComment(final Comment comment, long msgId) {
        NewCommentReq req = new NewCommentReq();
        req.user_id = comment.uid;
        req.momentId = comment.momentsId;
        req.content = comment.content;
        req.contentId = comment.thingId;
        req.action = "3005";
        req.reqId = UUID.randomUUID().toString();
        req.timestamp = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(comment.to_uid)) {
            req.action = "3007";
            req.toUserId = comment.to_uid;
            req.msgId = msgId;
            remoteSource.replyComment(req, new Subscriber<Result>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast("回复评论失败!");
                }

                @Override
                public void onNext(Result result) {
                    handleResult(result);
                }

                public void handleResult(Result result) {
                    if (TextUtils.equals("成功", result.msg)) {
                        comment.msgId = Long.parseLong(result.commentId);
                        // result.commentId must be numeric; parseLong throws otherwise.
                        MomentRepository.this.getLocalSource().saveComment(comment);

                    } else {
                        ToastUtil.showToast("回复评论失败!");
                    }
                }
            });
        } else {
            remoteSource.addComment(req, new Subscriber<Result>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast("评论失败!");
                }

                @Override
                public void onNext(Result result) {
                    handleResult(result);
                }

                public void handleResult(Result result) {
                    if (TextUtils.equals("成功", result.msg)) {
                        comment.msgId = Long.parseLong(result.commentId);
                        MomentRepository.this.getLocalSource().saveComment(comment);

                    } else {
                        ToastUtil.showToast("评论失败!");
                    }
                }
            });
        }
    }

    /**
     * Builds the same request as addComment but leaves handling of the result to the caller.
     * Nothing is saved to the local store here.
     */
    public void sendComment(Comment comment, long msgId, Subscriber<Result> subscriber) {
        NewCommentReq req = new NewCommentReq();
        req.user_id = comment.uid;
        req.momentId = comment.momentsId;
        req.content = comment.content;
        req.contentId = comment.thingId;
        req.action = "3005";
        req.reqId = UUID.randomUUID().toString();
        req.timestamp = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(comment.to_uid)) {
            req.action = "3007";
            req.toUserId = comment.to_uid;
            req.msgId = msgId;
            remoteSource.replyComment(req, subscriber);
        } else {
            remoteSource.addComment(req, subscriber);
        }
    }

    /**
     * Action "3012". Only the server request is sent; the local store is not changed here.
     */
    public void deleteMoment(String cthingsid, Subscriber<Result> subscriber) {
        DelMomentReq delMomentReq = new DelMomentReq();
        delMomentReq.reqId = UUID.randomUUID().toString();
        delMomentReq.user_id = UserUtils.currentUserId();
        delMomentReq.action = "3012";
        delMomentReq.cthingsid = cthingsid;
        remoteSource.deleteMoment(delMomentReq, subscriber);
    }

    /**
     * liked is the current state: true sends flag "1", false sends flag "0". With a caller
     * subscriber the request is only forwarded, and the local store is left to the caller.
     */
    public void likeMoment(final Moment moment, final boolean liked, Subscriber<Result> subscriber) {

        LikeReq req = new LikeReq();
        req.action = "3004";
        req.reqId = UUID.randomUUID().toString();
        req.momentId = moment.momentsId;
        req.user_id = UserUtils.currentUserId();
        req.contentId = moment.thing.thingId;
        req.flag = liked ? "1" : "0";
        req.timestamp = System.currentTimeMillis() + "";
        if (subscriber == null) {
            remoteSource.likeMoment(req, new Subscriber<Result>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The toast text depends on liked, matching which way the toggle was asked to
                    // go.
                    if (liked) {
                        ToastUtil.showToast("取消点赞失败");
                    } else {
                        ToastUtil.showToast("点赞失败");
                    }
                }

                @Override
                public void onNext(Result result) {
                    handleResult(result);
                }

                // On success a liked moment loses the current user's like locally, and an unliked
                // one gains a new Like carrying the server's likeId. Any other msg changes nothing
                // and shows no toast.
                public void handleResult(Result result) {
                    if (TextUtils.equals("成功", result.msg)) {
                        if (liked) {
                            MomentRepository.this.getLocalSource().deleteLikeByUid(AppPrefs.getUserId(), moment.thing.thingId + "");
                        } else {
                            Like like = new Like();
                            like.momentsId = moment.momentsId;
                            like.thingId = moment.thing.thingId;
                            like.delFlag = 0;
                            like.date = System.currentTimeMillis();
                            like.uid = AppPrefs.getUserId();
                            like.likeId = Long.parseLong(result.likeId);
                            MomentRepository.this.getLocalSource().saveLike(like);
                        }
                    }
                }
            });
        } else {
            remoteSource.likeMoment(req, subscriber);
        }

    }


    /**
     * Reads the thing's likes from the local store and attaches each liker's user info. It sets
     * t.hasPraise when any like belongs to the current user; a null uid matches only a null
     * current id. The flag is only ever set to true here, never reset. Once it is true, the id
     * comparison is skipped.
     */
    @CheckResult
    public List<Like> loadLikes(Friends friends, Thing t) {


        List<Like> likes = localSource.queryLikes(t.thingId);
        for (Like like : likes) {
            like.userInfo = loadUserInfo(like.uid);
            if (!t.hasPraise) {
                String currentId = UserUtils.currentUserId();
                if ((like.uid == null) ? (currentId == null) : like.uid.equals(currentId)) {
                    t.hasPraise = true;
                }
            }
        }
        return likes;
    }

    /**
     * Attaches the author of each comment, and the addressed user's info only when to_uid is set.
     */
    @CheckResult
    public List<Comment> loadComments(Friends friends, Thing t) {
        List<Comment> comments = localSource.queryComments(t.thingId);
        for (Comment comment : comments) {
            comment.userInfo = loadUserInfo(comment.uid);
            if (comment.to_uid != null) {
                comment.to_userInfo = loadUserInfo(comment.to_uid);
            }

        }
        return comments;
    }

    /**
     * Loads the current user into UserUtils the first time any user is looked up, then queries the
     * user table for uid.
     */
    private UserInfo loadUserInfo(String uid) {
        if (UserUtils.currentUser == null) {
            UserUtils.loadCurrentUser(ChatApplication.getInstance().getDatabaseDao());
        }
        return ChatApplication.getInstance().getDatabaseDao().queryUser(uid);
    }

    /**
     * Resets the local store's page to "0", through the same setter the load methods call before
     * reading.
     */
    public void clearCache() {
        localSource.setPageFromString("0");
    }
}
